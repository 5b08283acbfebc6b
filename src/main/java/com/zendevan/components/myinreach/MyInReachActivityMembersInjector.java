/*
 * Static Dagger member-injection helpers for MyInReachActivity. Each method writes one dependency
 * into one field of the given activity and returns, with no null checks and no required order
 * between calls. Calling a method again replaces the earlier value.
 */
package com.zendevan.components.myinreach;

import analytics.EventAnalytics;

import com.zendevan.appcore.DeviceIdentityProvider;
import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.components.iridium.FirmwareUpdateDevice;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.iridium.FirmwareStore;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.login.util.UrlFactory;
import com.zendevan.components.myinreach.firmware.ActivationState;
import com.zendevan.components.myinreach.firmware.FirmwareStatusTextProvider;
import com.zendevan.components.myinreach.firmware.UpdateCheckPolicy;
import com.zendevan.components.myinreach.uac.webview.UACWebViewManager;
import com.zendevan.components.presets.GarminMessengerClient;
import com.zendevan.components.web.uac.SubscriptionsManager;
import com.zendevan.earthmate.sync.DeploymentEnvironmentStore;
import com.zendevan.inreachcore.BluetoothAdapterWrapper;

import dagger.MembersInjector;
import app.pairing.WirelessIdentityManager;

public abstract class MyInReachActivityMembersInjector implements MembersInjector<MyInReachActivity> {
  public static void injectEventAnalytics(MyInReachActivity instance, EventAnalytics eventAnalytics) {
    instance.eventAnalytics = eventAnalytics;
  }

  public static void injectGarminMessengerClient(MyInReachActivity instance,
      GarminMessengerClient garminMessengerClient) {
    instance.garminMessengerClient = garminMessengerClient;
  }

  /**
   * Stores an ActivationState in m_activationStateProvider unchanged.
   */
  public static void injectActivationStateProvider(MyInReachActivity instance,
      ActivationState activationStateProvider) {
    instance.m_activationStateProvider = activationStateProvider;
  }

  public static void injectDeploymentEnvironmentStore(MyInReachActivity instance,
      DeploymentEnvironmentStore deploymentEnvironmentStore) {
    instance.m_deploymentEnvironmentStore = deploymentEnvironmentStore;
  }

  /**
   * The field receives a DeviceIdentityProvider; the field and parameter names do not match this
   * type.
   */
  public static void injectDeviceAndWebConfiguration(MyInReachActivity instance,
      DeviceIdentityProvider deviceAndWebConfiguration) {
    instance.m_deviceAndWebConfiguration = deviceAndWebConfiguration;
  }

  public static void injectDeviceConfigurationManager(MyInReachActivity instance,
      DeviceConfigurationRepository deviceConfigurationManager) {
    instance.m_deviceConfigurationManager = deviceConfigurationManager;
  }

  public static void injectFirmwareUpdateDevice(MyInReachActivity instance,
      FirmwareUpdateDevice firmwareUpdateDevice) {
    instance.m_firmwareUpdateDevice = firmwareUpdateDevice;
  }

  /**
   * Holds a FirmwareStatusTextProvider under m_firmwareUpdateErrorStringProvider.
   */
  public static void injectFirmwareUpdateErrorStringProvider(MyInReachActivity instance,
      FirmwareStatusTextProvider firmwareUpdateErrorStringProvider) {
    instance.m_firmwareUpdateErrorStringProvider = firmwareUpdateErrorStringProvider;
  }

  /**
   * Stores an UpdateCheckPolicy in m_latestFirmwareUpdateTimeManager.
   */
  public static void injectLatestFirmwareUpdateTimeManager(MyInReachActivity instance,
      UpdateCheckPolicy latestFirmwareUpdateTimeManager) {
    instance.m_latestFirmwareUpdateTimeManager = latestFirmwareUpdateTimeManager;
  }

  public static void injectMessengerAppHelper(MyInReachActivity instance,
      MessengerAppHelper messengerAppHelper) {
    instance.m_messengerAppHelper = messengerAppHelper;
  }

  public static void injectServiceIntents(MyInReachActivity instance,
      ServiceIntentFactory serviceIntents) {
    instance.m_serviceIntents = serviceIntents;
  }

  public static void injectSettingsUpdateManager(MyInReachActivity instance,
      SettingsUpdateManager settingsUpdateManager) {
    instance.m_settingsUpdateManager = settingsUpdateManager;
  }

  /**
   * Stores a FirmwareStore in m_webFirmwareAvailableManager.
   */
  public static void injectWebFirmwareAvailableManager(MyInReachActivity instance,
      FirmwareStore webFirmwareAvailableManager) {
    instance.m_webFirmwareAvailableManager = webFirmwareAvailableManager;
  }

  /**
   * Stores a BluetoothAdapterWrapper in m_wirelessAdapter.
   */
  public static void injectWirelessAdapter(MyInReachActivity instance,
      BluetoothAdapterWrapper wirelessAdapter) {
    instance.m_wirelessAdapter = wirelessAdapter;
  }

  public static void injectWirelessIdentityManager(MyInReachActivity instance,
      WirelessIdentityManager wirelessIdentityManager) {
    instance.m_wirelessIdentityManager = wirelessIdentityManager;
  }

  public static void injectSubscriptionsManager(MyInReachActivity instance,
      SubscriptionsManager subscriptionsManager) {
    instance.subscriptionsManager = subscriptionsManager;
  }

  public static void injectUacWebViewManager(MyInReachActivity instance,
      UACWebViewManager uacWebViewManager) {
    instance.uacWebViewManager = uacWebViewManager;
  }

  /**
   * Java resolves field access by static type. The cast therefore makes the second assignment
   * target the field declared on BaseMyInReachActivity. If MyInReachActivity declares its own
   * urlFactory, the two writes reach separate fields, and both end up holding the same UrlFactory.
   */
  public static void injectUrlFactory(MyInReachActivity instance, UrlFactory urlFactory) {
    instance.urlFactory = urlFactory;
    ((BaseMyInReachActivity) instance).urlFactory = urlFactory;
  }

  /**
   * Sets only m_loginManager; unlike injectUrlFactory, it makes no second write through a cast to
   * the base class.
   */
  public static void injectLoginManager(MyInReachActivity instance, LogInManager loginManager) {
    instance.m_loginManager = loginManager;
  }
}
