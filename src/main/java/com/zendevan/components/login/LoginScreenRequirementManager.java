/*
 * Decides whether the login screen is needed, using the legal-acceptance flag and the stored
 * LoggedInStatus. As a side effect it may start account migration through LogInManager.
 * isLoginRequired returns true when the legal terms are not accepted or when the status has
 * neither account nor device data. It returns false otherwise.
 */
package com.zendevan.components.login;

import com.zendevan.earthmate.legal.LegalPreferences;
import com.zendevan.inreachcore.InReachManager;

public class LoginScreenRequirementManager {

    private final LegalPreferences m_legalPreferences;
    private final LoggedInStatusStore m_loggedInStatusStore;
    private final LogInManager m_logInManager;

    public LoginScreenRequirementManager(LegalPreferences legalPreferences,
                                         LoggedInStatusStore loggedInStatusStore,
                                         LogInManager logInManager) {
        m_legalPreferences = legalPreferences;
        m_loggedInStatusStore = loggedInStatusStore;
        m_logInManager = logInManager;
    }

    public boolean isLoginRequired() {
        final boolean isLegalAccepted = m_legalPreferences.isAccepted();

        boolean isLoginRequired = false;
        // In case 1, loggedInStatus() is called a second time, so the stores are read twice.
        switch (m_loggedInStatusStore.loggedInStatus().appAccessReason()) {
            case 1:
                isLoginRequired = m_loggedInStatusStore.loggedInStatus().isSignedIn();
                break;
            case 2:
                isLoginRequired = true;
                break;
            default:
                break;
        }

        // Migration is considered only when account or device data was found; with reason 0,
        // LogInManager is not consulted at all.
        if(isLoginRequired) {
            ExploreAccountInfo accountInfo = m_logInManager.getAccountInfo();
            // An account with a stored password is migrated, but not while an emergency is active.
            if (accountInfo.password() != null) {
                final boolean isEmergencyActive = InReachManager.getInstance().isEmergencyActive();
                if (!isEmergencyActive) {
                    // now we do the migration
                    m_logInManager.migrateAccount(accountInfo);
                }
            }
        }

        // Examples: if the terms are not accepted, the result is true whatever the status. If the
        // terms are accepted and the status holds only a Bluetooth address, the reason is 2 and
        // the result is false.
        return !isLegalAccepted || !isLoginRequired;
    }
}
