package com.zendevan.components.weather;

import com.zendevan.appcore.DeviceIdentityProvider;

import dagger.MembersInjector;

/**
 * Sets the fields of WaypointPickerFragment that the application component fills. Each field is set directly,
 * so it must stay non-private and non-final.
 */
public abstract class WaypointPickerFragment_MembersInjector implements MembersInjector<WaypointPickerFragment> {
    public static void injectDeviceAndWebConfiguration(WaypointPickerFragment instance, DeviceIdentityProvider deviceAndWebConfiguration) {
        instance.m_deviceAndWebConfiguration = deviceAndWebConfiguration;
    }
}
