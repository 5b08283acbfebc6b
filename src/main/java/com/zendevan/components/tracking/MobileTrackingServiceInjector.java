/*
 * Static setters that write four collaborators straight into package-visible fields of
 * MobileTrackingService: an activity intent factory, the tracking status, a notification manager
 * and a service intent factory. Each setter assigns one field and does nothing else.
 */
package com.zendevan.components.tracking;

import android.app.NotificationManager;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.ServiceIntentFactory;

public abstract class MobileTrackingServiceInjector implements dagger.MembersInjector {

  /**
   * None of the setters checks for null, so a null argument is stored as is.
   */
  public static void injectActivityIntents(MobileTrackingService instance, IntentFactory intentFactory) {
    instance.m_activityIntents = intentFactory;
  }

  public static void injectTrackingStatus(MobileTrackingService instance, TrackingStatus trackingStatus) {
    instance.m_mobileTrackingStatus = trackingStatus;
  }

  public static void injectNotificationManager(MobileTrackingService instance, NotificationManager manager) {
    instance.m_notificationManager = manager;
  }

  public static void injectServiceIntents(MobileTrackingService instance, ServiceIntentFactory servicesIntentFactory) {
    instance.m_serviceIntents = servicesIntentFactory;
  }
}
