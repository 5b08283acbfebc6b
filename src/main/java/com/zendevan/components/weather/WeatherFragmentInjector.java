/*
 * Static setters, one per dependency, that assign WeatherFragment's two package-private injected
 * fields directly. Because the class is in the same package, it can reach those fields without
 * reflection.
 */
package com.zendevan.components.weather;

import com.zendevan.components.myinreach.firmware.ActivationState;
import com.zendevan.components.waypoints.WaypointItemsFactory;

import dagger.MembersInjector;

public abstract class WeatherFragmentInjector implements MembersInjector {
  public static void injectActivationStateProvider(
      WeatherFragment instance, ActivationState activationStateProvider) {
    instance.m_activationStateProvider = activationStateProvider;
  }

  public static void injectWaypointsListViewModelFactory(
      WeatherFragment instance, WaypointItemsFactory waypointsListViewModelFactory) {
    instance.m_waypointsListViewModelFactory = waypointsListViewModelFactory;
  }
}
