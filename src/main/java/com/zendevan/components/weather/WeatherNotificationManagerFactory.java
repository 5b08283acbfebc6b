/*
 * Dagger factory holder whose static newInstance builds a WeatherNotificationManager directly from
 * an application context, the system NotificationManager, and activity and service intent
 * factories, passed through in that order.
 */
package com.zendevan.components.weather;

import android.app.NotificationManager;
import android.content.Context;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.ServiceIntentFactory;

import dagger.internal.Factory;

public abstract class WeatherNotificationManagerFactory implements Factory<WeatherNotificationManager> {
  public static WeatherNotificationManager newInstance(Context appContext,
      NotificationManager notificationManager, IntentFactory activityIntents,
      ServiceIntentFactory serviceIntents) {
    return new WeatherNotificationManager(appContext, notificationManager, activityIntents, serviceIntents);
  }
}
