/*
 * Dagger factory that creates PreferencesSyncTimestamps from a SharedPreferences provider. get()
 * goes through newInstance, so each call reads the provider once and builds a new instance whose
 * constructor loads the stored times.
 */
package com.zendevan.earthmate.sync;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferencesSyncTimestampsFactory implements Factory<PreferencesSyncTimestamps> {
  private final Provider<SharedPreferences> prefsProvider;

  public PreferencesSyncTimestampsFactory(Provider<SharedPreferences> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  @Override
  public PreferencesSyncTimestamps get() {
    return newInstance(prefsProvider);
  }

  public static PreferencesSyncTimestampsFactory create(Provider<SharedPreferences> prefsProvider) {
    return new PreferencesSyncTimestampsFactory(prefsProvider);
  }

  /** Proxies {@link PreferencesSyncTimestamps#PreferencesSyncTimestamps} */
  public static PreferencesSyncTimestamps newInstance(Provider<SharedPreferences> prefsProvider) {
    // Each new instance caches its own copy of the times, so two instances can disagree after one
    // of them writes.
    return new PreferencesSyncTimestamps(prefsProvider.get());
  }
}
