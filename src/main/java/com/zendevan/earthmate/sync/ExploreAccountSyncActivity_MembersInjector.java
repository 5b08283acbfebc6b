/*
 * Dagger members injector that assigns the login manager, the intent factory and the login
 * preferences to an ExploreAccountSyncActivity's fields. Each static method writes one field
 * directly, so those fields must be visible to this package and are set after construction.
 */
package com.zendevan.earthmate.sync;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.LoginPreferences;
import com.zendevan.components.login.LogInManager;

import dagger.MembersInjector;

public abstract class ExploreAccountSyncActivity_MembersInjector implements MembersInjector<ExploreAccountSyncActivity> {
  public static void injectLogInManager(ExploreAccountSyncActivity instance, LogInManager logInManager) {
    instance.logInManager = logInManager;
  }

  public static void injectActivityIntents(ExploreAccountSyncActivity instance,
      IntentFactory activityIntents) {
    instance.activityIntents = activityIntents;
  }

  public static void injectExploreAccountStore(ExploreAccountSyncActivity instance,
      LoginPreferences m_exploreAccountStore) {
    instance.m_exploreAccountStore = m_exploreAccountStore;
  }
}
