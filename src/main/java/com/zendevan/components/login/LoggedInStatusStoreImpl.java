/*
 * Builds a LoggedInStatus from three separate stores and splits one back across them: the account
 * name goes to login preferences, the IMEI to the expected-IMEI store and the Bluetooth address to
 * the paired-device store. Each read builds a new status object, so later writes to the stores do
 * not change a status that was already returned.
 */
package com.zendevan.components.login;

import app.pairing.ExpectedImeiStore;

import android.content.SharedPreferences;
import android.content.res.Resources;

import com.zendevan.appcore.LoginPreferences;
import com.zendevan.appcore.PairedDeviceStore;

public class LoggedInStatusStoreImpl implements LoggedInStatusStore {

    private final ExpectedImeiStore m_expectedImeiStore;
    private final PairedDeviceStore m_pairedDeviceAddressStore;
    private final LoginPreferences m_exploreAccountStore;

    public LoggedInStatusStoreImpl(ExpectedImeiStore expectedImeiStore,
                                   SharedPreferences preferences,
                                   Resources resources,
                                   PairedDeviceStore pairedDeviceAddressStore,
                                   LoginPreferences exploreAccountStore) {

        m_expectedImeiStore = expectedImeiStore;
        m_pairedDeviceAddressStore = pairedDeviceAddressStore;
        m_exploreAccountStore = exploreAccountStore;
    }

    @Override
    public LoggedInStatus loggedInStatus() {
        final String exploreAccount = m_exploreAccountStore.getUsername();
        final Long deviceImei = m_expectedImeiStore.getExpectedImei();
        final String previousPairedDevice = m_pairedDeviceAddressStore.getPreviousPairedDevice();

        // The builder accepts its setters in any order before build(), so the address can be set
        // before the IMEI here.
        return LoggedInStatus.builder()
                .exploreAccount(exploreAccount)
                .deviceBluetoothAddress(previousPairedDevice)
                .deviceImei(deviceImei)
                .build();
    }

    @Override
    public void setLoggedInStatus(LoggedInStatus status) {
        // Each field of status is passed unchanged to its store, including an unset one. The
        // writes go in the order IMEI, then account, then address.
        m_expectedImeiStore.setExpectedImei(status.deviceImei());
        m_exploreAccountStore.setUsername(status.exploreAccount());
        m_pairedDeviceAddressStore.setPreviousPairedDevice(status.deviceBluetoothAddress());
    }
}
