/*
 * Dagger factory for SharedPreferences: get() reads a Context from its provider and passes it
 * through two static proxies to AppServicesModule.provideSharedPreferences, which returns the
 * default preferences for that Context.
 */
package com.zendevan.components.dagger.modules;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPreferencesFactory implements Factory<SharedPreferences> {
  private final AppServicesModule module;

  /**
   * The component wiring decides which Context arrives here, and the default preferences file is
   * chosen from it.
   */
  private final Provider<Context> contextProvider;

  public SharedPreferencesFactory(AppServicesModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // Each call repeats the provider read and the module call instead of caching the result in
    // this factory.
    return provideSharedPreferences(module, contextProvider);
  }

  public static SharedPreferencesFactory create(AppServicesModule module,
      Provider<Context> contextProvider) {
    return new SharedPreferencesFactory(module, contextProvider);
  }

  /** Proxies {@link AppServicesModule#provideSharedPreferences(Context)}. */
  public static SharedPreferences provideSharedPreferences(AppServicesModule instance,
      Provider<Context> contextProvider) {
    return proxyProvideSharedPreferences(instance, contextProvider.get());
  }

  /** Proxies {@link AppServicesModule#provideSharedPreferences(Context)}. */
  public static SharedPreferences proxyProvideSharedPreferences(AppServicesModule instance,
      Context context) {
    // A null from provideSharedPreferences becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideSharedPreferences(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
