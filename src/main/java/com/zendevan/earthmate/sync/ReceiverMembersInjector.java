/*
 * Static helpers that write dependencies straight into a LoginAccountsChangedReceiver's fields:
 * the account store, the service intent factory and the synced-data cleaner. Each call sets one
 * field, so a receiver needs all three calls before it uses them.
 */
package com.zendevan.earthmate.sync;

import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.appcore.LoginPreferences;

public abstract class ReceiverMembersInjector implements dagger.MembersInjector {
    public static void injectExploreAccountStore(LoginAccountsChangedReceiver lAccountsChangedReceiver, LoginPreferences preferences) {
        lAccountsChangedReceiver.m_exploreAccountStore = preferences;
    }

    public static void injectServiceIntents(LoginAccountsChangedReceiver lAccountsChangedReceiver, ServiceIntentFactory serviceIntents) {
        lAccountsChangedReceiver.m_serviceIntents = serviceIntents;
    }

    public static void injectDeletesSyncedInfo(LoginAccountsChangedReceiver lAccountsChangedReceiver, ExploreAccountUtils.SyncDataCleaner cleaner) {
        lAccountsChangedReceiver.m_deletesSyncedInfo = cleaner;
    }
}
