/*
 * Dagger factory that builds SharedPreferencesSubscriptionSettings from a Provider of
 * SharedPreferences. create wraps the provider, and get delegates to newInstance. newInstance asks
 * the provider for SharedPreferences and wraps the result in a new settings object.
 */
package com.zendevan.earthmate;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class SharedPreferencesSubscriptionSettingsFactory implements Factory<SharedPreferencesSubscriptionSettings> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public SharedPreferencesSubscriptionSettingsFactory(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public SharedPreferencesSubscriptionSettings get() {
    // Each call builds a fresh settings object. Any reuse of a single instance has to happen
    // outside this factory.
    return newInstance(sharedPreferencesProvider);
  }

  public static SharedPreferencesSubscriptionSettingsFactory create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new SharedPreferencesSubscriptionSettingsFactory(sharedPreferencesProvider);
  }

  public static SharedPreferencesSubscriptionSettings newInstance(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new SharedPreferencesSubscriptionSettings(sharedPreferencesProvider.get());
  }
}
