package com.zendevan.earthmate.sync;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.zendevan.appcore.IntentFactory;
import com.zendevan.components.login.LogInManager;

import dagger.MembersInjector;

/**
 * Sets the fields of SyncService that the application component fills. Each field is set directly,
 * so it must stay non-private and non-final.
 */
public abstract class SyncService_MembersInjector implements MembersInjector<SyncService> {
    public static void injectLocalBroadcastManager(SyncService instance, LocalBroadcastManager localBroadcastManager) {
        instance.m_localBroadcastManager = localBroadcastManager;
    }

    public static void injectLogInManager(SyncService instance, LogInManager logInManager) {
        instance.m_logInManager = logInManager;
    }

    public static void injectActivityIntents(SyncService instance, IntentFactory activityIntents) {
        instance.m_activityIntents = activityIntents;
    }
}
