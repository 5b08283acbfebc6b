/*
 * Static setters that assign the login manager, service intent factory and analytics to
 * ExploreSyncDialogFragment's package-visible fields. The fragment calls inject from onAttach,
 * which runs before onCreate reads m_logInManager.
 */
package com.zendevan.earthmate.sync;

import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.components.login.LogInManager;
import analytics.EventAnalytics;

public abstract class ExploreSyncDialogFragmentMembersInjector implements dagger.MembersInjector {

  public static void injectLogInManager(ExploreSyncDialogFragment instance,
      LogInManager logInManager) {
    instance.m_logInManager = logInManager;
  }

  public static void injectServiceIntents(ExploreSyncDialogFragment instance,
      ServiceIntentFactory serviceIntents) {
    instance.m_serviceIntents = serviceIntents;
  }

  public static void injectEventAnalytics(ExploreSyncDialogFragment instance,
      EventAnalytics eventAnalytics) {
    instance.eventAnalytics = eventAnalytics;
  }
}
