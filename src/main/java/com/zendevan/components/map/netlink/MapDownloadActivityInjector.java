/*
 * Assigns dependencies straight into MapDownloadActivity fields through static setters, one setter
 * per field, so those fields must stay reachable from this package.
 */
package com.zendevan.components.map.netlink;

import analytics.EventAnalytics;

import com.zendevan.components.login.util.UrlFactory;
import com.zendevan.earthmate.WebServiceHolder;

// Injector for com.zendevan.components.map.netlink.MapDownloadActivity
public abstract class MapDownloadActivityInjector implements dagger.MembersInjector {
  public static void injectEventAnalytics(MapDownloadActivity instance,
      EventAnalytics eventAnalytics) {
    // Each setter only stores the reference without checking it, so whatever is passed, null
    // included, becomes the field value.
    instance.eventAnalytics = eventAnalytics;
  }

  public static void injectDeploymentEnvironmentManager(MapDownloadActivity instance,
      WebServiceHolder deploymentEnvironmentManager) {
    instance.m_deploymentEnvironmentManager = deploymentEnvironmentManager;
  }

  public static void injectMapDownloadUiSettings(MapDownloadActivity instance,
      MapDownloadUiSettings mapDownloadUiSettings) {
    instance.m_mapDownloadUiSettings = mapDownloadUiSettings;
  }

  public static void injectUrlFactory(MapDownloadActivity instance, UrlFactory urlFactory) {
    instance.urlFactory = urlFactory;
  }
}
