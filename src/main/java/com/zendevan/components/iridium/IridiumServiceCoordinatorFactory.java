package com.zendevan.components.iridium;

import android.content.Context;
import android.content.res.Resources;

import analytics.EventAnalytics;
import app.pairing.PairingResolver;
import app.pairing.WirelessIdentityManager;

import com.zendevan.components.login.LogInManager;
import com.zendevan.components.login.LoggedInStatusStore;
import com.zendevan.sensorcore.iridium.IridiumManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Factory;

/**
 * Builds a new coordinator on every get() call and caches nothing.
 */
public final class IridiumServiceCoordinatorFactory implements Factory<IridiumServiceCoordinator> {
    private final javax.inject.Provider contextProvider;
    private final javax.inject.Provider eventAnalyticsProvider;
    private final javax.inject.Provider iridiumManagerProvider;
    private final javax.inject.Provider localBroadcastManagerProvider;
    private final javax.inject.Provider loggedInStatusStoreProvider;
    private final javax.inject.Provider logInManagerProvider;
    private final javax.inject.Provider pairedInReachRoleComputerProvider;
    private final javax.inject.Provider resourcesProvider;
    private final javax.inject.Provider sppWirelessConnectionAssignmentManagerProvider;
    private final javax.inject.Provider sppWirelessOpenConnectionOpenCloseManagerProvider;
    private final javax.inject.Provider wirelessIdentityManagerProvider;

    /**
     * Argument order matters: the first ten providers follow the coordinator constructor's
     * parameter order, and the eleventh supplies event analytics. Swapping two fails only at the
     * casts in createInstance.
     */
    public IridiumServiceCoordinatorFactory(javax.inject.Provider provider, javax.inject.Provider provider2, javax.inject.Provider provider3, javax.inject.Provider provider4, javax.inject.Provider provider5, javax.inject.Provider provider6, javax.inject.Provider provider7, javax.inject.Provider provider8, javax.inject.Provider provider9, javax.inject.Provider provider10, javax.inject.Provider provider11) {
        this.resourcesProvider = provider;
        this.sppWirelessOpenConnectionOpenCloseManagerProvider = provider2;
        this.pairedInReachRoleComputerProvider = provider3;
        this.sppWirelessConnectionAssignmentManagerProvider = provider4;
        this.wirelessIdentityManagerProvider = provider5;
        this.contextProvider = provider6;
        this.iridiumManagerProvider = provider7;
        this.localBroadcastManagerProvider = provider8;
        this.loggedInStatusStoreProvider = provider9;
        this.logInManagerProvider = provider10;
        this.eventAnalyticsProvider = provider11;
    }

    @Override
    public IridiumServiceCoordinator get() {
        return createInstance(this.resourcesProvider, this.sppWirelessOpenConnectionOpenCloseManagerProvider, this.pairedInReachRoleComputerProvider, this.sppWirelessConnectionAssignmentManagerProvider, this.wirelessIdentityManagerProvider, this.contextProvider, this.iridiumManagerProvider, this.localBroadcastManagerProvider, this.loggedInStatusStoreProvider, this.logInManagerProvider, this.eventAnalyticsProvider);
    }

    public static IridiumServiceCoordinatorFactory create(javax.inject.Provider provider, javax.inject.Provider provider2, javax.inject.Provider provider3, javax.inject.Provider provider4, javax.inject.Provider provider5, javax.inject.Provider provider6, javax.inject.Provider provider7, javax.inject.Provider provider8, javax.inject.Provider provider9, javax.inject.Provider provider10, javax.inject.Provider provider11) {
        return new IridiumServiceCoordinatorFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9, provider10, provider11);
    }

    public static IridiumServiceCoordinator createInstance(javax.inject.Provider provider, javax.inject.Provider provider2, javax.inject.Provider provider3, javax.inject.Provider provider4, javax.inject.Provider provider5, javax.inject.Provider provider6, javax.inject.Provider provider7, javax.inject.Provider provider8, javax.inject.Provider provider9, javax.inject.Provider provider10, javax.inject.Provider provider11) {
        // Every provider must return the type it is cast to here, or construction throws
        // ClassCastException.
        IridiumServiceCoordinator iridiumServiceCoordinator = new IridiumServiceCoordinator((Resources) provider.get(), (SppConnectionManager) provider2.get(), (PairingResolver) provider3.get(), (InReachConnectionCoordinator) provider4.get(), (WirelessIdentityManager) provider5.get(), (Context) provider6.get(), (IridiumManager) provider7.get(), (LocalBroadcastManager) provider8.get(), (LoggedInStatusStore) provider9.get(), (LogInManager) provider10.get());
        // eventAnalytics is set only after the constructor returns, so it stays null until this
        // line. The device listener reads it in its callbacks.
        IridiumServiceCoordinatorMembersInjector.injectEventAnalytics(iridiumServiceCoordinator, (EventAnalytics) provider11.get());
        return iridiumServiceCoordinator;
    }
}
