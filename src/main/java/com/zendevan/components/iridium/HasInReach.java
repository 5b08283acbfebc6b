/*
 * Answers whether any IMEI is known, either assigned on the account or kept locally from a
 * previous pairing or as the expected IMEI.
 */
package com.zendevan.components.iridium;

import com.zendevan.appcore.PairedDeviceStore;
import com.zendevan.components.login.ExploreAccountManager;

import app.pairing.ExpectedImeiStore;

public class HasInReach {

    private final ExploreAccountManager m_exploreAccountManager;
    private final PairedDeviceStore m_pairedDeviceAddressStore;
    private final ExpectedImeiStore m_expectedImeiStore;

    public HasInReach(ExploreAccountManager exploreAccountManager,
                               PairedDeviceStore pairedDeviceAddressStore,
                               ExpectedImeiStore expectedImeiStore) {
        m_exploreAccountManager = exploreAccountManager;
        m_pairedDeviceAddressStore = pairedDeviceAddressStore;
        m_expectedImeiStore = expectedImeiStore;
    }

    public boolean hasAssignedImei() {
        return m_exploreAccountManager.assignedImei() != null;
    }

    /**
     * True when either local store holds a value; one of them is enough.
     */
    public boolean hasStoredImei() {
        return m_pairedDeviceAddressStore.getPreviousPairedDevice() != null
                || m_expectedImeiStore.getExpectedImei() != null;
    }

    /**
     * Stored data is checked first, so the account manager is consulted only when nothing is
     * stored locally.
     */
    public boolean hasAnyImei() {
        return hasStoredImei() || hasAssignedImei();
    }
}
