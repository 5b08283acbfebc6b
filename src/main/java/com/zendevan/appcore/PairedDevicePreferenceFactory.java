/*
 * Builds PairedDevicePreference objects from three providers, one each for shared preferences,
 * resources and the local broadcast manager. get() delegates to the static provideInstance, which
 * calls each provider's get() and passes the results to the constructor. A new
 * PairedDevicePreference is made on every call, so any sharing of instances depends on how the
 * providers and callers are wired. create is a static shortcut for the constructor.
 */
package com.zendevan.appcore;

import android.content.SharedPreferences;
import android.content.res.Resources;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PairedDevicePreferenceFactory implements Factory<PairedDevicePreference> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;

  public PairedDevicePreferenceFactory(Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Resources> resourcesProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.resourcesProvider = resourcesProvider;
    this.localBroadcastManagerProvider = localBroadcastManagerProvider;
  }

  @Override
  public PairedDevicePreference get() {
    // Each call builds a fresh instance from the current provider values.
    return provideInstance(sharedPreferencesProvider, resourcesProvider, localBroadcastManagerProvider);
  }

  public static PairedDevicePreferenceFactory create(
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Resources> resourcesProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
    return new PairedDevicePreferenceFactory(sharedPreferencesProvider, resourcesProvider, localBroadcastManagerProvider);
  }

  public static PairedDevicePreference provideInstance(
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<Resources> resourcesProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
    // The providers are read in constructor order, and the values are passed straight through.
    return new PairedDevicePreference(sharedPreferencesProvider.get(), resourcesProvider.get(), localBroadcastManagerProvider.get());
  }
}
