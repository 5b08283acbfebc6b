/*
 * Builds IridiumServiceCoordinator from eleven providers. Ten supply its constructor arguments,
 * and the eleventh, analytics, is set on the new instance afterward through the members injector.
 * The providers are raw-typed, so every value is cast when it is fetched, and a wrong type shows
 * up only as a ClassCastException at creation time.
 */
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
     * Parameter order follows the coordinator's constructor, with the analytics provider added
     * last. create, get and createInstance all keep this order, so swapping two arguments compiles
     * but fails when the wrong value is cast.
     */
    public IridiumServiceCoordinatorFactory(javax.inject.Provider resourcesProvider, javax.inject.Provider sppWirelessOpenConnectionOpenCloseManagerProvider, javax.inject.Provider pairedInReachRoleComputerProvider, javax.inject.Provider sppWirelessConnectionAssignmentManagerProvider, javax.inject.Provider wirelessIdentityManagerProvider, javax.inject.Provider contextProvider, javax.inject.Provider iridiumManagerProvider, javax.inject.Provider localBroadcastManagerProvider, javax.inject.Provider loggedInStatusStoreProvider, javax.inject.Provider logInManagerProvider, javax.inject.Provider eventAnalyticsProvider) {
        this.resourcesProvider = resourcesProvider;
        this.sppWirelessOpenConnectionOpenCloseManagerProvider = sppWirelessOpenConnectionOpenCloseManagerProvider;
        this.pairedInReachRoleComputerProvider = pairedInReachRoleComputerProvider;
        this.sppWirelessConnectionAssignmentManagerProvider = sppWirelessConnectionAssignmentManagerProvider;
        this.wirelessIdentityManagerProvider = wirelessIdentityManagerProvider;
        this.contextProvider = contextProvider;
        this.iridiumManagerProvider = iridiumManagerProvider;
        this.localBroadcastManagerProvider = localBroadcastManagerProvider;
        this.loggedInStatusStoreProvider = loggedInStatusStoreProvider;
        this.logInManagerProvider = logInManagerProvider;
        this.eventAnalyticsProvider = eventAnalyticsProvider;
    }

    /**
     * No caching happens here: each call resolves every provider again and returns a new
     * coordinator, whose receivers and thread start only on its own login callback.
     */
    @Override
    public IridiumServiceCoordinator get() {
        return createInstance(this.resourcesProvider, this.sppWirelessOpenConnectionOpenCloseManagerProvider, this.pairedInReachRoleComputerProvider, this.sppWirelessConnectionAssignmentManagerProvider, this.wirelessIdentityManagerProvider, this.contextProvider, this.iridiumManagerProvider, this.localBroadcastManagerProvider, this.loggedInStatusStoreProvider, this.logInManagerProvider, this.eventAnalyticsProvider);
    }

    public static IridiumServiceCoordinatorFactory create(javax.inject.Provider resourcesProvider, javax.inject.Provider sppWirelessOpenConnectionOpenCloseManagerProvider, javax.inject.Provider pairedInReachRoleComputerProvider, javax.inject.Provider sppWirelessConnectionAssignmentManagerProvider, javax.inject.Provider wirelessIdentityManagerProvider, javax.inject.Provider contextProvider, javax.inject.Provider iridiumManagerProvider, javax.inject.Provider localBroadcastManagerProvider, javax.inject.Provider loggedInStatusStoreProvider, javax.inject.Provider logInManagerProvider, javax.inject.Provider eventAnalyticsProvider) {
        return new IridiumServiceCoordinatorFactory(resourcesProvider, sppWirelessOpenConnectionOpenCloseManagerProvider, pairedInReachRoleComputerProvider, sppWirelessConnectionAssignmentManagerProvider, wirelessIdentityManagerProvider, contextProvider, iridiumManagerProvider, localBroadcastManagerProvider, loggedInStatusStoreProvider, logInManagerProvider, eventAnalyticsProvider);
    }

    /**
     * Each provider's get is called once, in argument order, and the construction uses ten of
     * them. The analytics provider is read after construction, which works because the constructor
     * never touches eventAnalytics.
     */
    public static IridiumServiceCoordinator createInstance(javax.inject.Provider resourcesProvider, javax.inject.Provider sppWirelessOpenConnectionOpenCloseManagerProvider, javax.inject.Provider pairedInReachRoleComputerProvider, javax.inject.Provider sppWirelessConnectionAssignmentManagerProvider, javax.inject.Provider wirelessIdentityManagerProvider, javax.inject.Provider contextProvider, javax.inject.Provider iridiumManagerProvider, javax.inject.Provider localBroadcastManagerProvider, javax.inject.Provider loggedInStatusStoreProvider, javax.inject.Provider logInManagerProvider, javax.inject.Provider eventAnalyticsProvider) {
        IridiumServiceCoordinator iridiumServiceCoordinator = new IridiumServiceCoordinator((Resources) resourcesProvider.get(), (SppConnectionManager) sppWirelessOpenConnectionOpenCloseManagerProvider.get(), (PairingResolver) pairedInReachRoleComputerProvider.get(), (InReachConnectionCoordinator) sppWirelessConnectionAssignmentManagerProvider.get(), (WirelessIdentityManager) wirelessIdentityManagerProvider.get(), (Context) contextProvider.get(), (IridiumManager) iridiumManagerProvider.get(), (LocalBroadcastManager) localBroadcastManagerProvider.get(), (LoggedInStatusStore) loggedInStatusStoreProvider.get(), (LogInManager) logInManagerProvider.get());
        // The field has to be injected before login registers the device observer, because several
        // observer callbacks log through eventAnalytics.
        IridiumServiceCoordinatorMembersInjector.injectEventAnalytics(iridiumServiceCoordinator, (EventAnalytics) eventAnalyticsProvider.get());
        return iridiumServiceCoordinator;
    }
}
