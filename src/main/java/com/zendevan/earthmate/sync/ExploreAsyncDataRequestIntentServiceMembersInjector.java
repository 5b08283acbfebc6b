/*
 * Static setters that let the dagger MembersInjector contract assign each dependency to the
 * matching package-visible field of an ExploreAsyncDataRequestIntentService instance. Each setter
 * writes exactly one field and has no other effect, so a field stays unset until its own inject
 * method has run.
 */
package com.zendevan.earthmate.sync;

import android.app.NotificationManager;

import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.login.ExploreAccountManager;

public abstract class ExploreAsyncDataRequestIntentServiceMembersInjector implements dagger.MembersInjector {

  /**
   * The holder is stored without a null check, so a null argument leaves the service's field null.
   */
  public static void injectExploreSyncApiServiceHolder(
      ExploreAsyncDataRequestIntentService instance,
      ExploreSyncApiServiceHolder exploreSyncApiServiceHolder) {
    instance.m_exploreSyncApiServiceHolder = exploreSyncApiServiceHolder;
  }

  public static void injectDeviceCommandsPrefs(ExploreAsyncDataRequestIntentService instance,
      DeviceCommandModifiedTracker deviceCommandsPrefs) {
    instance.m_deviceCommandsPrefs = deviceCommandsPrefs;
  }

  public static void injectExploreAccountManager(ExploreAsyncDataRequestIntentService instance,
      ExploreAccountManager exploreAccountManager) {
    instance.m_exploreAccountManager = exploreAccountManager;
  }

  public static void injectDeviceConfigurationManager(ExploreAsyncDataRequestIntentService instance,
      DeviceConfigurationRepository deviceConfigurationManager) {
    instance.m_deviceConfigurationManager = deviceConfigurationManager;
  }

  public static void injectNotificationManager(ExploreAsyncDataRequestIntentService instance,
      NotificationManager notificationManager) {
    instance.m_notificationManager = notificationManager;
  }
}
