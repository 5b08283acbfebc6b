/*
 * Static setters that a dependency injector calls to write each dependency of a TrackingActivity
 * straight into one of its fields. These fields must be visible to this class within the package.
 * Nothing here checks for null or order, and each call simply overwrites its field.
 */
package com.zendevan.components.tracking;

import app.account.sync.AccountFeatureStore;
import analytics.EventAnalytics;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.zendevan.appcore.DeviceIdentityProvider;
import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.iridium.HasInReach;

public abstract class TrackingActivityInjector implements dagger.MembersInjector {
  public static void setEventAnalytics(TrackingActivity activity, EventAnalytics eventAnalytics) {
    activity.eventAnalytics = eventAnalytics;
  }

  /**
   * The TrackingSettings given here become the activity's custom tracking settings field.
   */
  public static void setCustomTrackingSettings(TrackingActivity activity, TrackingSettings customTrackingSettings) {
    activity.m_customTrackingSettings = customTrackingSettings;
  }

  /**
   * Stores a DeviceIdentityProvider in the field named m_deviceAndWebConfiguration.
   */
  public static void setDeviceAndWebConfiguration(TrackingActivity activity, DeviceIdentityProvider deviceAndWebConfiguration) {
    activity.m_deviceAndWebConfiguration = deviceAndWebConfiguration;
  }

  public static void setDeviceConfigurationManager(TrackingActivity activity, DeviceConfigurationRepository deviceConfigurationManager) {
    activity.m_deviceConfigurationManager = deviceConfigurationManager;
  }

  /**
   * Stores an AccountFeatureStore in the field named m_exploreFeatureManager.
   */
  public static void setExploreFeatureManager(TrackingActivity activity, AccountFeatureStore exploreFeatureManager) {
    activity.m_exploreFeatureManager = exploreFeatureManager;
  }

  public static void setHasInReach(TrackingActivity activity, HasInReach hasInReach) {
    activity.m_hasInReach = hasInReach;
  }

  public static void setLocalBroadcastManager(TrackingActivity activity, LocalBroadcastManager localBroadcastManager) {
    activity.m_localBroadcastManager = localBroadcastManager;
  }

  public static void setMobileTrackingStatus(TrackingActivity activity, TrackingStatus mobileTrackingStatus) {
    activity.m_mobileTrackingStatus = mobileTrackingStatus;
  }

  public static void setServiceIntents(TrackingActivity activity, ServiceIntentFactory serviceIntents) {
    activity.m_serviceIntents = serviceIntents;
  }
}
