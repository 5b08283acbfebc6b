package com.zendevan.earthmate;

import com.zendevan.appcore.DeviceIdentityProvider;

/**
 * Sets the injected fields of NotificationsPreferenceFragment in place of the generated members injector.
 */
public final class NotificationsPreferenceFragment_MembersInjector {
    private NotificationsPreferenceFragment_MembersInjector() {
    }

    public static void injectMembers(NotificationsPreferenceFragment instance, DeviceIdentityProvider deviceAndWebConfiguration) {
        instance.m_deviceAndWebConfiguration = deviceAndWebConfiguration;
    }
}
