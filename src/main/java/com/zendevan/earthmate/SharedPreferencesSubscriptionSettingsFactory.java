package com.zendevan.earthmate;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import h2.a_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class SharedPreferencesSubscriptionSettingsFactory implements Factory<SharedPreferencesSubscriptionSettings> {
  private final a_2<SharedPreferences> sharedPreferencesProvider;

  public SharedPreferencesSubscriptionSettingsFactory(
      a_2<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public SharedPreferencesSubscriptionSettings get() {
    return newInstance(sharedPreferencesProvider);
  }

  public static SharedPreferencesSubscriptionSettingsFactory create(
      a_2<SharedPreferences> sharedPreferencesProvider) {
    return new SharedPreferencesSubscriptionSettingsFactory(sharedPreferencesProvider);
  }

  // Static so code holding a provider can build an instance without a factory.
  public static SharedPreferencesSubscriptionSettings newInstance(
      a_2<SharedPreferences> sharedPreferencesProvider) {
    return new SharedPreferencesSubscriptionSettings(sharedPreferencesProvider.get());
  }
}
