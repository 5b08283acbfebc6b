/*
 * Dagger members injector that writes the intent factory directly into the field of the no-account
 * dialog fragment nested in ExploreAccountSyncActivity.
 */
package com.zendevan.earthmate.sync;

import com.zendevan.appcore.IntentFactory;

import dagger.MembersInjector;

public abstract class ExploreAccountSyncInnerActivityMembersInjector implements MembersInjector<ExploreAccountSyncActivity.NoAccountDialogFragment> {
  public static void injectActivityIntents(
      ExploreAccountSyncActivity.NoAccountDialogFragment instance, IntentFactory m_activityIntents) {
    instance.m_activityIntents = m_activityIntents;
  }
}
