/*
 * Dagger factory for LoggedInStatusReconciler: get hands its three providers to newInstance, which
 * resolves each one and builds a new reconciler on every call, while create only wraps the
 * providers in a factory.
 */
package com.zendevan.components.iridium;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.zendevan.components.login.LogInManager;
import com.zendevan.components.login.LoggedInStatusStore;
import com.zendevan.inreachcore.BluetoothAdapterWrapper;

public final class LoggedInStatusReconcilerFactory implements Factory<LoggedInStatusReconciler> {
  /**
   * Providers are held unresolved, so nothing is fetched until get is called.
   */
  private final Provider<BluetoothAdapterWrapper> wirelessAdapterProvider;

  private final Provider<LogInManager> logInManagerProvider;

  private final Provider<LoggedInStatusStore> loggedInStatusStoreProvider;

  public LoggedInStatusReconcilerFactory(Provider<BluetoothAdapterWrapper> wirelessAdapterProvider,
      Provider<LogInManager> logInManagerProvider, Provider<LoggedInStatusStore> loggedInStatusStoreProvider) {
    this.wirelessAdapterProvider = wirelessAdapterProvider;
    this.logInManagerProvider = logInManagerProvider;
    this.loggedInStatusStoreProvider = loggedInStatusStoreProvider;
  }

  @Override
  public LoggedInStatusReconciler get() {
    return newInstance(wirelessAdapterProvider, logInManagerProvider, loggedInStatusStoreProvider);
  }

  /**
   * Same as calling the constructor.
   */
  public static LoggedInStatusReconcilerFactory create(Provider<BluetoothAdapterWrapper> wirelessAdapterProvider,
      Provider<LogInManager> logInManagerProvider, Provider<LoggedInStatusStore> loggedInStatusStoreProvider) {
    return new LoggedInStatusReconcilerFactory(wirelessAdapterProvider, logInManagerProvider, loggedInStatusStoreProvider);
  }

  /**
   * Resolves the providers in constructor order: Bluetooth adapter wrapper, log-in manager, then
   * status store; whether the resolved objects are shared depends on the providers.
   */
  public static LoggedInStatusReconciler newInstance(Provider<BluetoothAdapterWrapper> wirelessAdapterProvider,
      Provider<LogInManager> logInManagerProvider, Provider<LoggedInStatusStore> loggedInStatusStoreProvider) {
    return new LoggedInStatusReconciler(wirelessAdapterProvider.get(), logInManagerProvider.get(), loggedInStatusStoreProvider.get());
  }
}
