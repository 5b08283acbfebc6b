/*
 * Dagger factory that builds an InReachConnectionCoordinator from eight providers. get() hands the
 * stored providers to the static provideIridiumManager, which calls get() on each provider and
 * casts the result to the type the coordinator's constructor expects. The providers are raw, so a
 * provider that supplies the wrong type fails with ClassCastException only when get() runs. Each
 * call constructs a new coordinator, so whether its dependencies are shared depends on how each
 * provider is scoped.
 */
package com.zendevan.components.iridium;

import android.content.Context;

import com.zendevan.inreachcore.ChecksumDelegate;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.sensorcore.iridium.IridiumManager;

import app.pairing.WirelessIdentityManager;

import javax.inject.Provider;

public final class IridiumManagerFactory implements dagger.internal.Factory {
  private final Provider contextProvider;
  private final Provider inReachManagerProvider;
  private final Provider iridiumManagerProvider;
  private final Provider connectionPoolProvider;
  private final Provider firmwareUpdateClientProvider;
  private final Provider checksumDelegateProvider;
  private final Provider wirelessIdentityManagerProvider;
  private final Provider deviceConfigurationManagerProvider;

  /**
   * The providers are kept only to be passed on by get(); nothing is fetched until then.
   */
  public IridiumManagerFactory(Provider contextProvider, Provider inReachManagerProvider, Provider iridiumManagerProvider,
                               Provider connectionPoolProvider, Provider firmwareUpdateClientProvider, Provider checksumDelegateProvider, Provider wirelessIdentityManagerProvider,
                               Provider deviceConfigurationManagerProvider) {
    this.contextProvider = contextProvider;
    this.inReachManagerProvider = inReachManagerProvider;
    this.iridiumManagerProvider = iridiumManagerProvider;
    this.connectionPoolProvider = connectionPoolProvider;
    this.firmwareUpdateClientProvider = firmwareUpdateClientProvider;
    this.checksumDelegateProvider = checksumDelegateProvider;
    this.wirelessIdentityManagerProvider = wirelessIdentityManagerProvider;
    this.deviceConfigurationManagerProvider = deviceConfigurationManagerProvider;
  }

  /**
   * Static creator that takes the providers in the same order as the constructor.
   */
  public static IridiumManagerFactory create(Provider contextProvider, Provider inReachManagerProvider, Provider iridiumManagerProvider,
                                             Provider connectionPoolProvider, Provider firmwareUpdateClientProvider, Provider checksumDelegateProvider, Provider wirelessIdentityManagerProvider,
                                             Provider deviceConfigurationManagerProvider) {
    return new IridiumManagerFactory(contextProvider, inReachManagerProvider, iridiumManagerProvider, connectionPoolProvider, firmwareUpdateClientProvider,
        checksumDelegateProvider, wirelessIdentityManagerProvider, deviceConfigurationManagerProvider);
  }

  /**
   * Static, so a coordinator can be built from providers without an instance of this factory;
   * every call fetches fresh values from all eight providers.
   */
  public static InReachConnectionCoordinator provideIridiumManager(Provider contextProvider,
                                                                   Provider inReachManagerProvider, Provider iridiumManagerProvider, Provider connectionPoolProvider, Provider firmwareUpdateClientProvider,
                                                                   Provider checksumDelegateProvider, Provider wirelessIdentityManagerProvider, Provider deviceConfigurationManagerProvider) {
    // Arguments must follow the coordinator constructor's order; firmwareUpdateClientProvider
    // supplies the FirmwareUpdater and deviceConfigurationManagerProvider the
    // DeviceConfigurationRepository.
    return new InReachConnectionCoordinator((Context) contextProvider.get(),
        (InReachManager) inReachManagerProvider.get(),
        (IridiumManager) iridiumManagerProvider.get(),
        (ConnectionPool) connectionPoolProvider.get(),
        (FirmwareUpdater) firmwareUpdateClientProvider.get(),
        (ChecksumDelegate) checksumDelegateProvider.get(),
        (WirelessIdentityManager) wirelessIdentityManagerProvider.get(),
        (DeviceConfigurationRepository) deviceConfigurationManagerProvider.get());
  }

  @Override
  public InReachConnectionCoordinator get() {
    // The stored providers are passed in the order the static method expects.
    return provideIridiumManager(contextProvider, inReachManagerProvider, iridiumManagerProvider,
        connectionPoolProvider, firmwareUpdateClientProvider, checksumDelegateProvider,
        wirelessIdentityManagerProvider, deviceConfigurationManagerProvider);
  }
}
