/*
 * Static setters that write the three package-visible injected fields of RouteManager.
 * RouteManager_Factory calls them right after construction, in the order HasInReach,
 * DeviceIdentityProvider, IntentFactory.
 */
package com.zendevan.components.routes;

import com.zendevan.appcore.DeviceIdentityProvider;
import com.zendevan.appcore.IntentFactory;
import com.zendevan.components.iridium.HasInReach;

import dagger.MembersInjector;

@SuppressWarnings("MissingClinitMethod")
public abstract class RouteManager_MembersInjector implements MembersInjector<RouteManager> {
    public static void injectHasInReach(RouteManager instance, HasInReach m_hasInReach) {
        instance.m_hasInReach = m_hasInReach;
    }

    /**
     * startRoute reads this field to decide the flag it passes to the prompt dialog.
     */
    public static void injectDeviceAndWebConfiguration(RouteManager instance, DeviceIdentityProvider m_deviceAndWebConfiguration) {
        instance.m_deviceAndWebConfiguration = m_deviceAndWebConfiguration;
    }

    public static void injectActivityIntents(RouteManager instance, IntentFactory m_activityIntents) {
        instance.m_activityIntents = m_activityIntents;
    }
}
