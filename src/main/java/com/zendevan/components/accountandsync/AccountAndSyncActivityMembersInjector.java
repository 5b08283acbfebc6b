/*
 * Writes dependencies into an AccountAndSyncActivity under Dagger's MembersInjector contract. Each
 * static method stores one object in the matching field of the given instance. The class keeps no
 * state and does no null checks, so whatever is passed in is stored as is.
 */
package com.zendevan.components.accountandsync;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.LoginPreferences;

import dagger.MembersInjector;

public abstract class AccountAndSyncActivityMembersInjector implements MembersInjector<AccountAndSyncActivity> {
  public static void injectViewModelFactory(
          AccountAndSyncActivity instance, AccountAndSyncViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectExploreAccountStore(
          AccountAndSyncActivity instance, LoginPreferences exploreAccountStore) {
    instance.exploreAccountStore = exploreAccountStore;
  }

  public static void injectActivityIntents(
          AccountAndSyncActivity instance, IntentFactory activityIntents) {
    instance.activityIntents = activityIntents;
  }
}
