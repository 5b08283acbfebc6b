/*
 * Supplies LoggedInStatusStoreImpl instances for Dagger from five providers. The factory keeps the
 * providers and calls none of them until get(), which passes them to provideInstance. There each
 * provider is called once, in constructor-argument order, and a new store is built on every call,
 * so any sharing comes from the providers and not from this class. create wraps providers without
 * resolving them, and newLoggedInStatusStoreImpl builds a store from values the caller already
 * holds.
 */
package com.zendevan.components.login;

import app.pairing.ExpectedImeiStore;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.zendevan.appcore.LoginPreferences;
import com.zendevan.appcore.PairedDeviceStore;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LoggedInStatusStoreImpl_Factory implements Factory<LoggedInStatusStoreImpl> {
  private final Provider<ExpectedImeiStore> expectedImeiStoreProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Resources> resourcesProvider;

  private final Provider<PairedDeviceStore> pairedDeviceAddressStoreProvider;

  private final Provider<LoginPreferences> exploreAccountStoreProvider;

  /**
   * Only stores the providers; creating the factory does not create any of the dependencies.
   */
  public LoggedInStatusStoreImpl_Factory(
      Provider<ExpectedImeiStore> expectedImeiStoreProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Resources> resourcesProvider,
      Provider<PairedDeviceStore> pairedDeviceAddressStoreProvider,
      Provider<LoginPreferences> exploreAccountStoreProvider) {
    this.expectedImeiStoreProvider = expectedImeiStoreProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.resourcesProvider = resourcesProvider;
    this.pairedDeviceAddressStoreProvider = pairedDeviceAddressStoreProvider;
    this.exploreAccountStoreProvider = exploreAccountStoreProvider;
  }

  /**
   * Delegates to provideInstance, so get() and the static path build instances the same way.
   */
  @Override
  public LoggedInStatusStoreImpl get() {
    return provideInstance(
        expectedImeiStoreProvider,
        sharedPreferencesProvider,
        resourcesProvider,
        pairedDeviceAddressStoreProvider,
        exploreAccountStoreProvider);
  }

  public static LoggedInStatusStoreImpl_Factory create(
      Provider<ExpectedImeiStore> expectedImeiStoreProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Resources> resourcesProvider,
      Provider<PairedDeviceStore> pairedDeviceAddressStoreProvider,
      Provider<LoginPreferences> exploreAccountStoreProvider) {
    return new LoggedInStatusStoreImpl_Factory(
        expectedImeiStoreProvider,
        sharedPreferencesProvider,
        resourcesProvider,
        pairedDeviceAddressStoreProvider,
        exploreAccountStoreProvider);
  }

  /**
   * Each get() below may return a new or a shared object, depending on how that provider is
   * scoped; this method adds no caching of its own.
   */
  public static LoggedInStatusStoreImpl provideInstance(
      Provider<ExpectedImeiStore> expectedImeiStoreProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Resources> resourcesProvider,
      Provider<PairedDeviceStore> pairedDeviceAddressStoreProvider,
      Provider<LoginPreferences> exploreAccountStoreProvider) {
    return new LoggedInStatusStoreImpl(
        expectedImeiStoreProvider.get(),
        sharedPreferencesProvider.get(),
        resourcesProvider.get(),
        pairedDeviceAddressStoreProvider.get(),
        exploreAccountStoreProvider.get());
  }

  /**
   * Skips the providers entirely and passes the arguments straight to the constructor in the same
   * order.
   */
  public static LoggedInStatusStoreImpl newLoggedInStatusStoreImpl(
      ExpectedImeiStore expectedImeiStore,
      SharedPreferences preferences,
      Resources resources,
      PairedDeviceStore pairedDeviceAddressStore,
      LoginPreferences exploreAccountStore) {
    return new LoggedInStatusStoreImpl(
        expectedImeiStore,
        preferences,
        resources,
        pairedDeviceAddressStore,
        exploreAccountStore);
  }
}
