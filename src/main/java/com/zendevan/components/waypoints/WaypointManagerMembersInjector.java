/*
 * Assigns the package-visible eventAnalytics field of a WaypointManager, which its constructor
 * leaves unset.
 */
package com.zendevan.components.waypoints;

import analytics.EventAnalytics;

import dagger.MembersInjector;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public abstract class WaypointManagerMembersInjector implements MembersInjector<WaypointManager> {
  public static void injectEventAnalytics(WaypointManager instance, EventAnalytics eventAnalytics) {
    instance.eventAnalytics = eventAnalytics;
  }
}
