/*
 * Broadcast receiver that handles an account-change broadcast. When the stored username is null,
 * it stops the sync service and clears synced data. Dependencies are injected at the start of
 * every onReceive, before any field is read, so injection runs even for ignored broadcasts.
 */
package com.zendevan.earthmate.sync;

import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.appcore.LoginPreferences;
import com.zendevan.earthmate.ZendeVanApplication;

public class LoginAccountsChangedReceiver extends BroadcastReceiver {
    ServiceIntentFactory m_serviceIntents;
    LoginPreferences m_exploreAccountStore;
    ExploreAccountUtils.SyncDataCleaner m_deletesSyncedInfo;

    @Override
    public void onReceive(Context context, Intent intent) {
        // perform the field injection
        ((ZendeVanApplication)context.getApplicationContext()).getAppComponent().inject(this);

        // stop the sync service and clean up synced data once no account is stored
        String action = intent.getAction();
        // A null or different action is ignored, and a non-null stored username leaves the service
        // and data untouched.
        if(action != null && action.equals(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION)) {
            if(this.m_exploreAccountStore.getUsername() == null) {
                // The stop intent comes from the same createSyncServiceIntent that the sync dialog
                // uses to start the service.
                context.stopService(m_serviceIntents.createSyncServiceIntent());
                m_deletesSyncedInfo.clearAllSyncData(true);
            }
        }
    }
}
