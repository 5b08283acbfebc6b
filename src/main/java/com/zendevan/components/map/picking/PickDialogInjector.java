/*
 * Static setters that write each dependency straight into a PickDialogFragment's package-visible
 * fields. These are the same four fields that onAttach fills through the application component's
 * inject call. Each setter assigns whatever it is given, with no check.
 */
package com.zendevan.components.map.picking;

import com.zendevan.appcore.DeviceIdentityProvider;
import com.zendevan.appcore.IntentFactory;
import com.zendevan.components.iridium.HasInReach;
import com.zendevan.components.waypoints.WaypointManager;

public abstract class PickDialogInjector implements dagger.MembersInjector {
  public static void injectIntentFactory(PickDialogFragment instance,
      IntentFactory m_activityIntents) {
    instance.m_activityIntents = m_activityIntents;
  }

  public static void injectDeviceConfig(PickDialogFragment instance,
      DeviceIdentityProvider m_deviceAndWebConfiguration) {
    instance.m_deviceAndWebConfiguration = m_deviceAndWebConfiguration;
  }

  public static void injectInReach(PickDialogFragment instance, HasInReach m_hasInReach) {
    instance.m_hasInReach = m_hasInReach;
  }

  public static void injectWaypointManager(PickDialogFragment instance,
      WaypointManager m_waypointManager) {
    instance.m_waypointManager = m_waypointManager;
  }
}
