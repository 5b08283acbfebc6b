/*
 * Supplies the String from NetworkModule.provideClientId, which in the shown module is the value
 * of LocaleUtils.getLanguageTags(), and throws NullPointerException if it is null. No provider is
 * needed because the module method takes no arguments.
 */
package com.zendevan.components.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ClientIdFactory implements Factory<String> {
  private final NetworkModule module;

  public ClientIdFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideClientId(module);
  }

  public static ClientIdFactory create(NetworkModule module) {
    return new ClientIdFactory(module);
  }

  /**
   * Proxies {@link NetworkModule#provideClientId()}.
   */
  public static String provideClientId(NetworkModule instance) {
    return provideClientIdFromModule(instance);
  }

  public static String provideClientIdFromModule(NetworkModule instance) {
    return Preconditions.checkNotNull(instance.provideClientId(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
