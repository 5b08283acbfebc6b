/*
 * Supplies a device IMEI, preferring the one assigned to the logged-in account and falling back to
 * whatever the ExpectedImeiStore holds.
 */
package com.zendevan.components.iridium;

import app.pairing.ExpectedImeiStore;
import com.zendevan.components.login.LogInManager;

public class AssignedImeiProvider implements DeviceImeiProvider {
    private final ExpectedImeiStore m_expectedImeiStore;
    private final LogInManager m_logInManager;

    public AssignedImeiProvider(ExpectedImeiStore expectedImeiStore, LogInManager logInManager) {
        m_expectedImeiStore = expectedImeiStore;
        m_logInManager = logInManager;
    }

    @Override
    public Long imei() {
        // Account info is read on every call, so a newly assigned IMEI is seen at once;
        // getAccountInfo() must not return null here.
        Long answer = m_logInManager.getAccountInfo().assignedImei();
        if (answer != null) {
            return answer;
        }

        return m_expectedImeiStore.getExpectedImei();
    }
}
