/*
 * Static Dagger member-injection helpers that write a DeviceConfigurationRepository and a
 * TrackingSendIntervalManager straight into TrackingPreferenceFragment's fields; each call only
 * overwrites its field.
 */
package com.zendevan.components.messaging.tracking;

import com.zendevan.components.iridium.DeviceConfigurationRepository;

import dagger.MembersInjector;

public abstract class TrackingPreferenceFragmentMembersInjector implements MembersInjector<TrackingPreferenceFragment> {
  public static void injectDeviceConfigurationManager(TrackingPreferenceFragment instance,
      DeviceConfigurationRepository deviceConfigurationManager) {
    instance.m_deviceConfigurationManager = deviceConfigurationManager;
  }

  public static void injectTrackingPreferences(TrackingPreferenceFragment instance,
      TrackingSendIntervalManager trackingPreferences) {
    instance.m_trackingPreferences = trackingPreferences;
  }
}
