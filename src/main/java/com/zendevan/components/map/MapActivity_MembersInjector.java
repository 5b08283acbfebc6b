/*
 * Assigns dependencies into fields of a MapActivity, with one static method per field. Each method
 * writes its argument straight into the matching field, with no null check. The class is abstract
 * and declares no injectMembers of its own, so whoever calls these setters decides which run and
 * in what order. The activity fields must be visible from this package for the assignments to
 * compile. Several method or parameter names differ from the field or type they fill, so trace a
 * dependency by the method body rather than its name.
 */
package com.zendevan.components.map;

import app.account.sync.AccountFeatureStore;

import analytics.EventAnalytics;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.appcore.DeviceIdentityProvider;
import com.zendevan.appcore.FeatureFlags;
import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.iridium.HasInReach;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.messaging.NavDrawerPreferences;
import com.zendevan.components.messaging.history.HistoryManager;
import com.zendevan.components.myinreach.firmware.ActivationState;
import com.zendevan.components.presets.GarminMessengerClient;
import com.zendevan.components.routes.RouteManager;
import com.zendevan.components.tracking.TrackingStatus;
import com.zendevan.components.waypoints.WaypointManager;
import com.zendevan.components.web.uac.SubscriptionsManager;
import com.zendevan.earthmate.ExpiryDialogChecker;
import com.zendevan.earthmate.SubscriptionSettings;
import com.zendevan.earthmate.WebServiceHolder;
import com.zendevan.mapengine.ResourceProvider;

import dagger.MembersInjector;

import app.map.noaa.NoaaUpdateWindow;

import app.pairing.WirelessIdentityManager;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public abstract class MapActivity_MembersInjector implements MembersInjector<MapActivity> {
  public static void injectM_preferences(MapActivity instance, MapPreferences m_preferences) {
    instance.m_preferences = m_preferences;
  }

  // The field named for notification settings actually receives a FeatureFlags instance.
  public static void injectM_notificationSettings(MapActivity instance,
      FeatureFlags m_notificationSettings) {
    instance.m_notificationSettings = m_notificationSettings;
  }

  public static void injectM_loginManager(MapActivity instance, LogInManager m_loginManager) {
    instance.m_loginManager = m_loginManager;
  }

  public static void injectM_waypointManager(MapActivity instance,
      WaypointManager m_waypointManager) {
    instance.m_waypointManager = m_waypointManager;
  }

  public static void injectM_mobileTrackingStatus(MapActivity instance,
      TrackingStatus m_mobileTrackingStatus) {
    instance.m_mobileTrackingStatus = m_mobileTrackingStatus;
  }

  // The method name lacks the m_ prefix, but the target field is m_deviceConfigurationManager,
  // typed here as a DeviceConfigurationRepository.
  public static void injectDeviceConfigurationManager(MapActivity instance,
      DeviceConfigurationRepository deviceConfigurationManager) {
    instance.m_deviceConfigurationManager = deviceConfigurationManager;
  }

  public static void injectM_serviceIntents(MapActivity instance,
      ServiceIntentFactory m_serviceIntents) {
    instance.m_serviceIntents = m_serviceIntents;
  }

  public static void injectM_hasInReach(MapActivity instance, HasInReach m_hasInReach) {
    instance.m_hasInReach = m_hasInReach;
  }

  // The field named as an instrumentation store receives a MapDataConnectionsListener.
  public static void injectM_mapInstrumentationStore(MapActivity instance,
      MapDataConnectionsListener m_mapInstrumentationStore) {
    instance.m_mapInstrumentationStore = m_mapInstrumentationStore;
  }

  public static void injectM_noaaChartsHelper(MapActivity instance,
      NoaaUpdateWindow m_noaaChartsHelper) {
    instance.m_noaaChartsHelper = m_noaaChartsHelper;
  }

  public static void injectM_mapEngineResources(MapActivity instance,
      ResourceProvider m_mapEngineResources) {
    instance.m_mapEngineResources = m_mapEngineResources;
  }

  public static void injectM_localBroadcastManager(MapActivity instance,
      LocalBroadcastManager m_localBroadcastManager) {
    instance.m_localBroadcastManager = m_localBroadcastManager;
  }

  // m_deploymentEnvironmentManager receives a WebServiceHolder, the same type the sign-in view
  // model factory gets under a similarly named provider.
  public static void injectM_deploymentEnvironmentManager(MapActivity instance,
      WebServiceHolder m_deploymentEnvironmentManager) {
    instance.m_deploymentEnvironmentManager = m_deploymentEnvironmentManager;
  }

  public static void injectM_historyManager(MapActivity instance,
      HistoryManager m_historyManager) {
    instance.m_historyManager = m_historyManager;
  }

  public static void injectM_navDrawerPreferences(MapActivity instance,
      NavDrawerPreferences m_navDrawerPreferences) {
    instance.m_navDrawerPreferences = m_navDrawerPreferences;
  }

  // m_deviceAndWebConfiguration holds a DeviceIdentityProvider rather than a configuration type.
  public static void injectM_deviceAndWebConfiguration(MapActivity instance,
      DeviceIdentityProvider m_deviceAndWebConfiguration) {
    instance.m_deviceAndWebConfiguration = m_deviceAndWebConfiguration;
  }

  // m_exploreFeatureManager receives the AccountFeatureStore, the same type MapDialogProvider
  // reads sync dates from.
  public static void injectM_exploreFeatureManager(MapActivity instance,
      AccountFeatureStore m_exploreFeatureManager) {
    instance.m_exploreFeatureManager = m_exploreFeatureManager;
  }

  public static void injectM_subscriptionSettings(MapActivity instance,
      SubscriptionSettings m_subscriptionSettings) {
    instance.m_subscriptionSettings = m_subscriptionSettings;
  }

  public static void injectM_wirelessIdentityManager(MapActivity instance,
      WirelessIdentityManager m_wirelessIdentityManager) {
    instance.m_wirelessIdentityManager = m_wirelessIdentityManager;
  }

  public static void injectM_routeManager(MapActivity instance, RouteManager m_routeManager) {
    instance.m_routeManager = m_routeManager;
  }

  // m_subscriptionDialogManager receives an ExpiryDialogChecker.
  public static void injectM_subscriptionDialogManager(MapActivity instance,
      ExpiryDialogChecker m_subscriptionDialogManager) {
    instance.m_subscriptionDialogManager = m_subscriptionDialogManager;
  }

  public static void injectM_activationStateProvider(MapActivity instance,
      ActivationState m_activationStateProvider) {
    instance.m_activationStateProvider = m_activationStateProvider;
  }

  // The parameter is typed Object and cast to MapDialogProvider. Any other type compiles but
  // throws ClassCastException at this call, while null passes the cast and leaves the field null.
  public static void injectM_dialogProvider(MapActivity instance, Object m_dialogProvider) {
    instance.m_dialogProvider = (MapDialogProvider) m_dialogProvider;
  }

  // Unlike the method name, the target field has no m_ prefix; the same holds for the event
  // analytics and subscriptions manager setters below.
  public static void injectM_garminMessengerClient(MapActivity instance,
      GarminMessengerClient garminMessengerClient) {
    instance.garminMessengerClient = garminMessengerClient;
  }

  public static void injectM_eventAnalytics(MapActivity instance, EventAnalytics eventAnalytics) {
    instance.eventAnalytics = eventAnalytics;
  }

  public static void injectM_mapStringFormatter(MapActivity instance,
      MapStringFormatter m_mapStringFormatter) {
    instance.m_mapStringFormatter = m_mapStringFormatter;
  }

  public static void injectM_subscriptionsManager(MapActivity instance,
      SubscriptionsManager subscriptionsManager) {
    instance.subscriptionsManager = subscriptionsManager;
  }
}
