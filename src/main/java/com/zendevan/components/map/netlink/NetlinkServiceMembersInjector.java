/*
 * Static setters that dependency injection uses to fill NetlinkService's package-visible fields,
 * one setter per dependency. Each setter only assigns its argument. Nothing here checks for null
 * or requires an order.
 */
package com.zendevan.components.map.netlink;

import android.app.NotificationManager;

import com.zendevan.appcore.FeatureFlags;
import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.components.map.MapPreferences;
import com.zendevan.earthmate.WebServiceHolder;

/**
 * Abstract and without state, so it is never instantiated; injection code calls these static
 * setters directly with the service instance.
 */
public abstract class NetlinkServiceMembersInjector implements dagger.MembersInjector {
  public static void injectActivityIntents(NetlinkService instance, IntentFactory activityIntents) {
    instance.m_activityIntents = activityIntents;
  }

  public static void injectServiceIntents(NetlinkService instance, ServiceIntentFactory serviceIntents) {
    instance.m_serviceIntents = serviceIntents;
  }

  public static void injectNotificationSettings(NetlinkService instance,
      FeatureFlags notificationSettings) {
    instance.m_notificationSettings = notificationSettings;
  }

  public static void injectNotificationManager(NetlinkService instance,
      NotificationManager notificationManager) {
    instance.m_notificationManager = notificationManager;
  }

  public static void injectMapPreferences(NetlinkService instance,
      MapPreferences mapPreferences) {
    instance.m_mapPreferences = mapPreferences;
  }

  public static void injectDeploymentEnvironmentManager(NetlinkService instance,
      WebServiceHolder deploymentEnvironmentManager) {
    instance.m_deploymentEnvironmentManager = deploymentEnvironmentManager;
  }
}
