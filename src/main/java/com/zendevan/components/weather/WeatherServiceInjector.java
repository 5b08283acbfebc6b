/*
 * Static setters write collaborators straight into a WeatherService's fields; the notification
 * manager arrives as Object and is cast, so a wrong type throws ClassCastException.
 */
package com.zendevan.components.weather;

public abstract class WeatherServiceInjector implements dagger.MembersInjector {

  public static void setForecastRequestModificationSink(WeatherService instance,
      LocationCallbacks forecastRequestModificationSink) {
    instance.m_forecastRequestModificationSink = forecastRequestModificationSink;
  }

  public static void setWeatherNotificationManager(WeatherService instance,
      Object weatherNotificationManager) {
    instance.m_weatherNotificationManager = ((WeatherNotificationManager) (weatherNotificationManager));
  }
}
