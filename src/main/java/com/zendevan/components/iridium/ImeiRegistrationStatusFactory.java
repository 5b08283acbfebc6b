/*
 * Builds HasInReach instances from three providers in the dependency-injection factory style. The
 * constructor and create only keep the providers. newInstance resolves each one and passes the
 * results to the HasInReach constructor in the order account manager, paired-device store and
 * expected-IMEI store. Each get call therefore returns a new HasInReach.
 */
package com.zendevan.components.iridium;

import com.zendevan.appcore.PairedDeviceStore;
import com.zendevan.components.login.ExploreAccountManager;

import dagger.internal.Factory;

import app.pairing.ExpectedImeiStore;

import javax.inject.Provider;

public final class ImeiRegistrationStatusFactory implements Factory<HasInReach> {
    private final Provider<ExploreAccountManager> exploreAccountManagerProvider;

    private final Provider<PairedDeviceStore> pairedDeviceAddressStoreProvider;

    private final Provider<ExpectedImeiStore> expectedImeiStoreProvider;

    /**
     * Providers are stored unresolved; resolution happens only inside newInstance.
     */
    public ImeiRegistrationStatusFactory(Provider<ExploreAccountManager> exploreAccountManagerProvider,
                                         Provider<PairedDeviceStore> pairedDeviceAddressStoreProvider, Provider<ExpectedImeiStore> expectedImeiStoreProvider) {
        this.exploreAccountManagerProvider = exploreAccountManagerProvider;
        this.pairedDeviceAddressStoreProvider = pairedDeviceAddressStoreProvider;
        this.expectedImeiStoreProvider = expectedImeiStoreProvider;
    }

    /**
     * Static equivalent of the constructor, with the same argument order.
     */
    public static ImeiRegistrationStatusFactory create(Provider<ExploreAccountManager> exploreAccountManagerProvider,
        Provider<PairedDeviceStore> pairedDeviceAddressStoreProvider, Provider<ExpectedImeiStore> expectedImeiStoreProvider) {
        return new ImeiRegistrationStatusFactory(exploreAccountManagerProvider, pairedDeviceAddressStoreProvider, expectedImeiStoreProvider);
    }

    public static HasInReach newInstance(Provider<ExploreAccountManager> exploreAccountManagerProvider,
                                         Provider<PairedDeviceStore> pairedDeviceAddressStoreProvider, Provider<ExpectedImeiStore> expectedImeiStoreProvider) {
        // The argument order must match HasInReach's constructor: account manager, paired-device
        // store, expected-IMEI store.
        return new HasInReach(exploreAccountManagerProvider.get(), pairedDeviceAddressStoreProvider.get(), expectedImeiStoreProvider.get());
    }

    @Override
    public HasInReach get() {
        return newInstance(exploreAccountManagerProvider, pairedDeviceAddressStoreProvider, expectedImeiStoreProvider);
    }
}
