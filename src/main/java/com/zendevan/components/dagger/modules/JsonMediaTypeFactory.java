/*
 * Supplies the media type String from NetworkModule.provideJsonMediaType, fixed in the shown
 * module as application/json, and throws NullPointerException if the module returns null. It takes
 * no provider because the module method has no parameters, and it calls the module again on each
 * get().
 */
package com.zendevan.components.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class JsonMediaTypeFactory implements Factory<String> {
  private final NetworkModule module;

  public JsonMediaTypeFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideJsonMediaType(module);
  }

  public static JsonMediaTypeFactory create(NetworkModule module) {
    return new JsonMediaTypeFactory(module);
  }

  /**
   * Proxies {@link NetworkModule#provideJsonMediaType()}.
   */
  public static String provideJsonMediaType(NetworkModule instance) {
    return provideJsonMediaTypeFromModule(instance);
  }

  public static String provideJsonMediaTypeFromModule(NetworkModule instance) {
    return Preconditions.checkNotNull(instance.provideJsonMediaType(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
