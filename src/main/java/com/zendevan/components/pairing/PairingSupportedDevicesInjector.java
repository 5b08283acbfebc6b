/*
 * Static setters that put injected analytics and intent-factory objects straight into a
 * PairingSupportedDevicesActivity's fields. Those fields must therefore be visible to this
 * package.
 */
package com.zendevan.components.pairing;

import analytics.EventAnalytics;
import com.zendevan.appcore.IntentFactory;

public abstract class PairingSupportedDevicesInjector implements dagger.MembersInjector {

    public static void setEventAnalytics(PairingSupportedDevicesActivity instance, EventAnalytics eventAnalytics) {
        instance.eventAnalytics = eventAnalytics;
    }

    public static void setActivityIntents(PairingSupportedDevicesActivity instance, IntentFactory activityIntents) {
        instance.m_activityIntents = activityIntents;
    }
}
