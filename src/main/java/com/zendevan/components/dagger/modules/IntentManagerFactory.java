/*
 * Dagger factory for IntentFactory: get() reads an IntentFactoryImpl from its provider and routes
 * it through provideIntentManager and proxyProvideIntentManager to AppModule.provideEventBus,
 * whose result is null-checked before it is returned.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.IntentFactoryImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class IntentManagerFactory implements Factory<IntentFactory> {
  private final AppModule module;

  /**
   * The concrete implementation is queried on each get(); this factory holds no IntentFactory
   * between calls.
   */
  private final Provider<IntentFactoryImpl> intentManagerProvider;

  public IntentManagerFactory(AppModule module, Provider<IntentFactoryImpl> intentManagerProvider) {
    this.module = module;
    this.intentManagerProvider = intentManagerProvider;
  }

  @Override
  public IntentFactory get() {
    return provideIntentManager(module, intentManagerProvider);
  }

  public static IntentManagerFactory create(AppModule module,
      Provider<IntentFactoryImpl> intentManagerProvider) {
    // The create method only stores its arguments, so the provider stays unread until get() runs.
    return new IntentManagerFactory(module, intentManagerProvider);
  }

  /** Proxies {@link AppModule#provideEventBus(IntentFactoryImpl)}. */
  public static IntentFactory provideIntentManager(AppModule instance,
      Provider<IntentFactoryImpl> intentManagerProvider) {
    return proxyProvideIntentManager(instance, intentManagerProvider.get());
  }

  /** Proxies {@link AppModule#provideEventBus(IntentFactoryImpl)}. */
  public static IntentFactory proxyProvideIntentManager(AppModule instance,
      IntentFactoryImpl intentManager) {
    // A null from provideEventBus becomes a NullPointerException that carries this message.
    return Preconditions.checkNotNull(
        instance.provideEventBus(intentManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
