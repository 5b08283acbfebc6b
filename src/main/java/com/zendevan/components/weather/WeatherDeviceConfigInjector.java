/*
 * Dagger members-injection helper that assigns a DeviceIdentityProvider to a
 * WaypointPickerFragment's m_deviceAndWebConfiguration field.
 */
package com.zendevan.components.weather;

import com.zendevan.appcore.DeviceIdentityProvider;

import dagger.MembersInjector;

public abstract class WeatherDeviceConfigInjector implements MembersInjector<WaypointPickerFragment>
{
    public static void injectDeviceConfiguration(WaypointPickerFragment instance,
                                                 DeviceIdentityProvider config)
    {
        instance.m_deviceAndWebConfiguration = config;
    }
}
