/*
 * Injects dependencies into IridiumService through static methods. Each method assigns its
 * argument straight to one field of the service, so those fields must be visible within this
 * package. No method checks its argument, and none depends on another, so they can be called in
 * any order. A null argument is stored as is.
 */
package com.zendevan.components.iridium;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.appcore.FeatureFlags;
import com.zendevan.appcore.IntentFactory;
import com.zendevan.components.login.ExploreAccountManager;
import com.zendevan.components.login.LoginScreenRequirementManager;
import com.zendevan.earthmate.sync.ContactsSyncDataSource;
import com.zendevan.earthmate.sync.DeviceSyncDataSource;
import com.zendevan.inreachcore.ChecksumDelegate;
import com.zendevan.inreachcore.WeatherSyncDataSource;
import com.zendevan.sensorcore.iridium.RouteDatabaseSink;

import analytics.EventAnalytics;
import dagger.MembersInjector;

public abstract class IridiumServiceMembersInjector implements MembersInjector<IridiumService> {

  /**
   * This writes the field only. Nothing is registered or started, so any setup using the
   * controller is left to the service.
   */
  public static void setBatteryStatusNotificationManager(IridiumService service, BatteryNotificationController batteryNotificationManager) {
    service.m_batteryStatusNotificationManager = batteryNotificationManager;
  }

  public static void setMessagingNotificationManager(IridiumService service, IridiumNotificationHandler messagingNotificationManager) {
    service.m_messagingNotificationManager = messagingNotificationManager;
  }

  public static void setActivityIntents(IridiumService service, IntentFactory activityIntents) {
    service.m_activityIntents = activityIntents;
  }

  public static void setIridiumPlannedRouteDataSink(IridiumService service, RouteDatabaseSink iridiumPlannedRouteDataSink) {
    service.m_iridiumPlannedRouteDataSink = iridiumPlannedRouteDataSink;
  }

  /**
   * Stores an InReachConnectionCoordinator in the field named for the assignment manager.
   */
  public static void setSppWirelessConnectionAssignmentManager(IridiumService service, InReachConnectionCoordinator sppWirelessConnectionAssignmentManager) {
    service.m_sppWirelessConnectionAssignmentManager = sppWirelessConnectionAssignmentManager;
  }

  public static void setBluetoothConnectionOpenCloseManager(IridiumService service, SppConnectionManager bluetoothConnectionOpenCloseManager) {
    service.m_bluetoothConnectionOpenCloseManager = bluetoothConnectionOpenCloseManager;
  }

  public static void setTransientComponentManager(IridiumService service, EnvironmentResetter transientComponentManager) {
    service.m_transientComponentManager = transientComponentManager;
  }

  /**
   * The value stored here is an IridiumCallbacks instance, whatever the field name suggests about
   * threads.
   */
  public static void setSppWirelessHandlerThread(IridiumService service, IridiumCallbacks sppWirelessHandlerThread) {
    service.m_sppWirelessHandlerThread = sppWirelessHandlerThread;
  }

  public static void setEventAnalytics(IridiumService service, EventAnalytics eventAnalytics) {
    service.m_eventAnalytics = eventAnalytics;
  }

  /**
   * The value stored here is the FeatureFlags instance, assigned to the notification settings
   * field.
   */
  public static void setNotificationSettings(IridiumService service, FeatureFlags notificationSettings) {
    service.m_notificationSettings = notificationSettings;
  }

  /**
   * Stores the ImeiSettingsListener instance that the listener factory creates around a
   * DeviceImeiProvider.
   */
  public static void setIridiumSettingsListener(IridiumService service, ImeiSettingsListener iridiumSettingsListener) {
    service.m_iridiumSettingsListener = iridiumSettingsListener;
  }

  public static void setAndroidSyncDataSource(IridiumService service, DeviceSyncDataSource androidSyncDataSource) {
    service.m_androidSyncDataSource = androidSyncDataSource;
  }

  public static void setInReachSyncContactsDataSource(IridiumService service, ContactsSyncDataSource inReachSyncContactsDataSource) {
    service.m_inReachSyncContactsDataSource = inReachSyncContactsDataSource;
  }

  /**
   * This is com.zendevan.inreachcore.WeatherSyncDataSource, a top-level type. It is not
   * MessagingDclClient.WeatherSyncDataSource, which IridiumDeviceConnection uses.
   */
  public static void setWeatherSyncDataSource(IridiumService service, WeatherSyncDataSource weatherSyncDataSource) {
    // The stored type is the one named by this file's import, so a value of the other type named
    // WeatherSyncDataSource does not compile here.
    service.m_weatherSyncDataSource = weatherSyncDataSource;
  }

  public static void setChecksumDelegate(IridiumService service, ChecksumDelegate checksumDelegate) {
    service.m_checksumDelegate = checksumDelegate;
  }

  /**
   * The value stored here is a FirmwareUpdater, assigned to the field named for the firmware
   * update client.
   */
  public static void setFirmwareUpdateClient(IridiumService service, FirmwareUpdater firmwareUpdateClient) {
    service.m_firmwareUpdateClient = firmwareUpdateClient;
  }

  public static void setLocalBroadcastManager(IridiumService service, LocalBroadcastManager localBroadcastManager) {
    service.m_localBroadcastManager = localBroadcastManager;
  }

  public static void setDeviceConfigurationManager(IridiumService service, DeviceConfigurationRepository deviceConfigurationManager) {
    service.m_deviceConfigurationManager = deviceConfigurationManager;
  }

  public static void setLoginScreenRequirementManager(IridiumService service, LoginScreenRequirementManager loginScreenRequirementManager) {
    service.m_loginScreenRequirementManager = loginScreenRequirementManager;
  }

  /**
   * Like the other setters, a second call overwrites the earlier value with no cleanup.
   */
  public static void setExploreAccountManager(IridiumService service, ExploreAccountManager exploreAccountManager) {
    service.m_exploreAccountManager = exploreAccountManager;
  }
}
