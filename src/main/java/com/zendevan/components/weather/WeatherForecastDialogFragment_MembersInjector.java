package com.zendevan.components.weather;

import com.zendevan.appcore.ServiceIntentFactory;

import dagger.MembersInjector;

/**
 * Sets the fields of WeatherForecastDialogFragment that the application component fills. Each field is set directly,
 * so it must stay non-private and non-final.
 */
public abstract class WeatherForecastDialogFragment_MembersInjector implements MembersInjector<WeatherForecastDialogFragment> {
    public static void injectServiceIntents(WeatherForecastDialogFragment instance, ServiceIntentFactory serviceIntents) {
        instance.m_serviceIntents = serviceIntents;
    }
}
