/*
 * Dagger factory that supplies a ZendeVanApplication.OnCreateListener by reading a
 * NoOpApplicationCreateCallback from its provider and passing it to
 * AppBindingsModule.bindInitializer, which returns it unchanged. A call runs get(), then
 * provideInitializer, then proxyProvideInitializer, and the last of these null-checks the result.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.earthmate.ZendeVanApplication.OnCreateListener;
import com.zendevan.earthmate.NoOpApplicationCreateCallback;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class InstrumentationInitializerFactory implements Factory<OnCreateListener> {
  private final AppBindingsModule module;

  /**
   * The provider is read once per get(), so whether listeners are shared follows the
   * NoOpApplicationCreateCallback binding.
   */
  private final Provider<NoOpApplicationCreateCallback> instrumentationInitializerProvider;

  public InstrumentationInitializerFactory(AppBindingsModule module,
      Provider<NoOpApplicationCreateCallback> instrumentationInitializerProvider) {
    this.module = module;
    this.instrumentationInitializerProvider = instrumentationInitializerProvider;
  }

  @Override
  public OnCreateListener get() {
    return provideInitializer(module, instrumentationInitializerProvider);
  }

  public static InstrumentationInitializerFactory create(AppBindingsModule module,
      Provider<NoOpApplicationCreateCallback> instrumentationInitializerProvider) {
    // Construction only stores the module and the provider; no callback is obtained until get()
    // runs.
    return new InstrumentationInitializerFactory(module, instrumentationInitializerProvider);
  }

  /**
   * Proxies {@link AppBindingsModule#bindInitializer(NoOpApplicationCreateCallback)}.
   */
  public static OnCreateListener provideInitializer(AppBindingsModule instance,
      Provider<NoOpApplicationCreateCallback> instrumentationInitializerProvider) {
    return proxyProvideInitializer(instance, instrumentationInitializerProvider.get());
  }

  /**
   * Proxies {@link AppBindingsModule#bindInitializer(NoOpApplicationCreateCallback)}.
   */
  public static OnCreateListener proxyProvideInitializer(AppBindingsModule instance,
      NoOpApplicationCreateCallback instrumentationInitializer) {
    // Because the module passes its argument through, this check throws only when the provider
    // yields null.
    return Preconditions.checkNotNull(
        instance.bindInitializer(instrumentationInitializer),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
