package com.zendevan.components.iridium;

import android.content.Context;

import com.zendevan.inreachcore.ChecksumDelegate;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.sensorcore.iridium.IridiumManager;

import app.pairing.WirelessIdentityManager;

import javax.inject.Provider;

/**
 * Builds a new InReachConnectionCoordinator from eight providers on each get(). The factory keeps
 * no coordinator of its own.
 */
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
   * The argument order decides which provider feeds which coordinator parameter. Swapping two
   * providers hands over a wrong object, which fails at the cast in provideIridiumManager.
   */
  public IridiumManagerFactory(Provider provider, Provider provider2, Provider provider3,
                               Provider provider4, Provider provider5, Provider provider6, Provider provider7,
                               Provider provider8) {
    this.contextProvider = provider;
    this.inReachManagerProvider = provider2;
    this.iridiumManagerProvider = provider3;
    this.connectionPoolProvider = provider4;
    this.firmwareUpdateClientProvider = provider5;
    this.checksumDelegateProvider = provider6;
    this.wirelessIdentityManagerProvider = provider7;
    this.deviceConfigurationManagerProvider = provider8;
  }

  public static IridiumManagerFactory create(Provider provider, Provider provider2, Provider provider3,
                                             Provider provider4, Provider provider5, Provider provider6, Provider provider7,
                                             Provider provider8) {
    return new IridiumManagerFactory(provider, provider2, provider3, provider4, provider5,
        provider6, provider7, provider8);
  }

  /**
   * Calls get() on every provider in argument order, so each dependency is resolved only at this
   * call. A provider that returns the wrong type throws ClassCastException here. A null result
   * passes through the cast unchanged.
   */
  public static InReachConnectionCoordinator provideIridiumManager(Provider provider,
                                                                   Provider provider2, Provider provider3, Provider provider4, Provider provider5,
                                                                   Provider provider6, Provider provider7, Provider provider8) {
    return new InReachConnectionCoordinator((Context) provider.get(),
        (InReachManager) provider2.get(),
        (IridiumManager) provider3.get(),
        (ConnectionPool) provider4.get(),
        (FirmwareUpdater) provider5.get(),
        (ChecksumDelegate) provider6.get(),
        (WirelessIdentityManager) provider7.get(),
        (DeviceConfigurationRepository) provider8.get());
  }

  /**
   * Every call returns a fresh coordinator, so the caller must keep it if it wants one shared
   * instance.
   */
  @Override
  public InReachConnectionCoordinator get() {
    return provideIridiumManager(contextProvider, inReachManagerProvider, iridiumManagerProvider,
        connectionPoolProvider, firmwareUpdateClientProvider, checksumDelegateProvider,
        wirelessIdentityManagerProvider, deviceConfigurationManagerProvider);
  }
}
