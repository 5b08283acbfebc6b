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
    private final h2.a_2 contextProvider;
    private final h2.a_2 eventAnalyticsProvider;
    private final h2.a_2 iridiumManagerProvider;
    private final h2.a_2 localBroadcastManagerProvider;
    private final h2.a_2 loggedInStatusStoreProvider;
    private final h2.a_2 logInManagerProvider;
    private final h2.a_2 pairedInReachRoleComputerProvider;
    private final h2.a_2 resourcesProvider;
    private final h2.a_2 sppWirelessConnectionAssignmentManagerProvider;
    private final h2.a_2 sppWirelessOpenConnectionOpenCloseManagerProvider;
    private final h2.a_2 wirelessIdentityManagerProvider;

    /**
     * Argument order matters: the first ten providers follow the coordinator constructor's
     * parameter order, and the eleventh supplies event analytics. Swapping two fails only at the
     * casts in createInstance.
     */
    public IridiumServiceCoordinatorFactory(h2.a_2 provider, h2.a_2 provider2, h2.a_2 provider3, h2.a_2 provider4, h2.a_2 provider5, h2.a_2 provider6, h2.a_2 provider7, h2.a_2 provider8, h2.a_2 provider9, h2.a_2 provider10, h2.a_2 provider11) {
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

    public static IridiumServiceCoordinatorFactory create(h2.a_2 provider, h2.a_2 provider2, h2.a_2 provider3, h2.a_2 provider4, h2.a_2 provider5, h2.a_2 provider6, h2.a_2 provider7, h2.a_2 provider8, h2.a_2 provider9, h2.a_2 provider10, h2.a_2 provider11) {
        return new IridiumServiceCoordinatorFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7, provider8, provider9, provider10, provider11);
    }

    public static IridiumServiceCoordinator createInstance(h2.a_2 provider, h2.a_2 provider2, h2.a_2 provider3, h2.a_2 provider4, h2.a_2 provider5, h2.a_2 provider6, h2.a_2 provider7, h2.a_2 provider8, h2.a_2 provider9, h2.a_2 provider10, h2.a_2 provider11) {
        // Every provider must return the type it is cast to here, or construction throws
        // ClassCastException.
        IridiumServiceCoordinator iridiumServiceCoordinator = new IridiumServiceCoordinator((Resources) provider.get(), (SppConnectionManager) provider2.get(), (PairingResolver) provider3.get(), (InReachConnectionCoordinator) provider4.get(), (WirelessIdentityManager) provider5.get(), (Context) provider6.get(), (IridiumManager) provider7.get(), (LocalBroadcastManager) provider8.get(), (LoggedInStatusStore) provider9.get(), (LogInManager) provider10.get());
        // eventAnalytics is set only after the constructor returns, so it stays null until this
        // line. The device listener reads it in its callbacks.
        IridiumServiceMembersInjector2.injectEventAnalytics(iridiumServiceCoordinator, (EventAnalytics) provider11.get());
        return iridiumServiceCoordinator;
    }
}
