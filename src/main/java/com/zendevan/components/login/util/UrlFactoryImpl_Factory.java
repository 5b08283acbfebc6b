/*
 * Creates UrlFactoryImpl objects for Dagger from two providers: an Android Context and the
 * deployment environment store backed by shared preferences. get hands the stored providers to
 * provideInstance, which resolves both and calls the constructor. create wraps providers, and
 * newUrlFactoryImpl takes values that are already resolved.
 */
package com.zendevan.components.login.util;

import android.content.Context;

import com.zendevan.earthmate.sync.SharedPreferencesDeploymentEnvironmentStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UrlFactoryImpl_Factory implements Factory<UrlFactoryImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferencesDeploymentEnvironmentStore> sharedPreferencesProvider;

  /**
   * Keeps the providers unresolved; neither the Context nor the store is obtained until get is
   * called.
   */
  public UrlFactoryImpl_Factory(Provider<Context> contextProvider,
      Provider<SharedPreferencesDeploymentEnvironmentStore> sharedPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public UrlFactoryImpl get() {
    return provideInstance(contextProvider, sharedPreferencesProvider);
  }

  public static UrlFactoryImpl_Factory create(Provider<Context> contextProvider,
      Provider<SharedPreferencesDeploymentEnvironmentStore> sharedPreferencesProvider) {
    return new UrlFactoryImpl_Factory(contextProvider, sharedPreferencesProvider);
  }

  public static UrlFactoryImpl newUrlFactoryImpl(Context context,
      SharedPreferencesDeploymentEnvironmentStore sharedPreferencesDeploymentEnvironmentStore) {
    return new UrlFactoryImpl(context, sharedPreferencesDeploymentEnvironmentStore);
  }

  public static UrlFactoryImpl provideInstance(Provider<Context> contextProvider,
      Provider<SharedPreferencesDeploymentEnvironmentStore> sharedPreferencesProvider) {
    // Resolves the Context before the store, matching the constructor's argument order. A new
    // UrlFactoryImpl is made on every call.
    return new UrlFactoryImpl(contextProvider.get(), sharedPreferencesProvider.get());
  }
}
