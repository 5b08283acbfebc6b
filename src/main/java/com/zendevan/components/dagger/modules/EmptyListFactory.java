/*
 * Dagger factory for the raw List binding: get() calls AppBindingsModule.provideEmptyList through
 * two static proxies and null-checks the result.
 */
package com.zendevan.components.dagger.modules;

import java.util.List;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * No provider field is needed, because the module method takes no arguments.
 */
public final class EmptyListFactory implements Factory<List> {
  private final AppBindingsModule module;

  public EmptyListFactory(AppBindingsModule module) {
    this.module = module;
  }

  @Override
  public List get() {
    return provideEmptyList(module);
  }

  public static EmptyListFactory create(AppBindingsModule module) {
    return new EmptyListFactory(module);
  }

  /** Proxies {@link AppBindingsModule#provideEmptyList()}. */
  public static List provideEmptyList(AppBindingsModule instance) {
    return proxyProvideEmptyList(instance);
  }

  /** Proxies {@link AppBindingsModule#provideEmptyList()}. */
  public static List proxyProvideEmptyList(AppBindingsModule instance) {
    // The module returns Collections.emptyList(), so this check passes with the module shown here.
    return Preconditions.checkNotNull(
        instance.provideEmptyList(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
