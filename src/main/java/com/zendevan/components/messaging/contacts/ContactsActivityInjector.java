/*
 * Static setters that fill a ContactsActivity's log-in manager, URL factory, account sync adapter,
 * sync timestamps and view-model factory fields. Each performs exactly one field write with no
 * null check, so the activity keeps whatever value is passed, including null. None reads another's
 * field, so they can be called in any order before the activity uses them.
 */
package com.zendevan.components.messaging.contacts;

import com.zendevan.components.login.LogInManager;
import com.zendevan.components.login.util.UrlFactory;
import com.zendevan.earthmate.sync.AccountSyncAdapter;
import com.zendevan.earthmate.sync.SyncTimestamps;

public abstract class ContactsActivityInjector implements dagger.MembersInjector {
  public static void setLogInManager(ContactsActivity instance, LogInManager logInManager) {
    instance.logInManager = logInManager;
  }

  public static void setUrlFactory(ContactsActivity instance, UrlFactory urlFactory) {
    instance.urlFactory = urlFactory;
  }

  public static void setSyncAdapter(ContactsActivity instance, AccountSyncAdapter syncAdapter) {
    instance.syncAdapter = syncAdapter;
  }

  public static void setLastWebSyncSettings(ContactsActivity instance,
      SyncTimestamps lastWebSyncSettings) {
    instance.lastWebSyncSettings = lastWebSyncSettings;
  }

  public static void setViewModelFactory(ContactsActivity instance,
      ContactsViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
