/*
 * Dagger provider for a String binding. get() and provideInstance resolve a Context and pass it,
 * with the held AppBindingsModule, to provideAppName. That method delegates to the module and
 * throws NullPointerException on a null result.
 */
package com.zendevan.components.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the String from AppBindingsModule.provideAppName, which is the R.string.app_name
 * resource read from the injected Context.
 */
public final class ContextStringFactory implements Factory<String> {
  /**
   * Needed because provideAppName is an instance method of the module, unlike the static module
   * methods that the analytics factories call.
   */
  private final AppBindingsModule module;

  private final Provider<Context> contextProvider;

  public ContextStringFactory(AppBindingsModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    return provideAppName(module, contextProvider.get());
  }

  public static ContextStringFactory create(
      AppBindingsModule module, Provider<Context> contextProvider) {
    return new ContextStringFactory(module, contextProvider);
  }

  public static String provideInstance(
      AppBindingsModule module, Provider<Context> contextProvider) {
    return provideAppName(module, contextProvider.get());
  }

  public static String provideAppName(
      AppBindingsModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideAppName(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
