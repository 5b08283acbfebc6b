/*
 * Copies five dependencies straight into fields of a BaseNavDrawerActivity with one static call,
 * so the activity gets them without taking them in a constructor.
 */
package com.zendevan.appcore.navdrawer;

import analytics.EventAnalytics;

import com.zendevan.components.iridium.IridiumStatusSource;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.web.uac.SubscriptionsManager;
import com.zendevan.earthmate.sync.DeviceCommandModifiedTracker;

/**
 * Sets the injected fields of BaseNavDrawerActivity in place of the generated members injector.
 */
public final class BaseNavDrawerActivity_MembersInjector {
    private BaseNavDrawerActivity_MembersInjector() {
    }

    /**
     * Each argument goes into exactly one field, with no null checks, so every dependency must be
     * passed before the activity reads them; the last two arguments land in the m_-prefixed
     * fields.
     */
    public static void injectMembers(BaseNavDrawerActivity instance, SubscriptionsManager subscriptionsManager, EventAnalytics eventAnalytics, LogInManager logInManager, IridiumStatusSource pairedInReachRolesProvider, DeviceCommandModifiedTracker deviceCommandsPrefs) {
        instance.subscriptionsManager = subscriptionsManager;
        instance.eventAnalytics = eventAnalytics;
        instance.m_logInManager = logInManager;
        instance.m_pairedInReachRolesProvider = pairedInReachRolesProvider;
        instance.m_deviceCommandsPrefs = deviceCommandsPrefs;
    }
}
