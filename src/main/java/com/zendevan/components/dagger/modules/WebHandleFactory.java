/*
 * Dagger provider for IntTriple. get() and provideInstance both call provideWebHandle, which
 * returns NetworkModule.defaultTimeoutPolicy() and throws NullPointerException if that is null.
 * The factory needs no provider dependencies, only the module.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.web.IntTriple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WebHandleFactory implements Factory<IntTriple> {
  /**
   * Read on every get(); nothing is cached.
   */
  private final NetworkModule module;

  public WebHandleFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public IntTriple get() {
    return provideWebHandle(module);
  }

  public static WebHandleFactory create(NetworkModule module) {
    return new WebHandleFactory(module);
  }

  public static IntTriple provideInstance(NetworkModule module) {
    return provideWebHandle(module);
  }

  public static IntTriple provideWebHandle(NetworkModule instance) {
    return Preconditions.checkNotNull(
        instance.defaultTimeoutPolicy(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
