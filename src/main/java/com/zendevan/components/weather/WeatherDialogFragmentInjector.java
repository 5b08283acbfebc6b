/*
 * Static helper that writes a service intent factory into a WeatherForecastDialogFragment's
 * package-private field; the dialog's button handlers need that field set before they run.
 */
package com.zendevan.components.weather;

import com.zendevan.appcore.ServiceIntentFactory;

import dagger.MembersInjector;

/**
 * Injects members into {@link WeatherForecastDialogFragment}.
 */
public abstract class WeatherDialogFragmentInjector implements MembersInjector<WeatherForecastDialogFragment> {
    public static void injectServiceIntents(WeatherForecastDialogFragment componentB, ServiceIntentFactory serviceIntents) {
        componentB.m_serviceIntents = serviceIntents;
    }
}
