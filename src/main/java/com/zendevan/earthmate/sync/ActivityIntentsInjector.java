/*
 * Dagger member-injection helper: injectActivityIntents stores the given IntentFactory in a
 * SyncErrorDialogFragment's m_activityIntents field.
 */
package com.zendevan.earthmate.sync;

import com.zendevan.appcore.IntentFactory;

import dagger.MembersInjector;

public abstract class ActivityIntentsInjector implements MembersInjector<SyncErrorDialogFragment> {
    public static void injectActivityIntents(SyncErrorDialogFragment instance, IntentFactory activityIntents) {
        instance.m_activityIntents = activityIntents;
    }
}
