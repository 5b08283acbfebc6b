/*
 * Dagger members-injection helpers that assign the three dependencies straight into
 * TeamListActivity's package-private fields. Each method only writes its own field, so they must
 * run before onCreate reads those fields to build the controller.
 */
package com.zendevan.components.teamtracking;

import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.map.MapPreferences;
import com.zendevan.components.map.MapStringFormatter;

public abstract class TeamListActivityInjector implements dagger.MembersInjector {
  public static void injectMapPreferences(TeamListActivity instance, MapPreferences mapPreferences) {
    instance.m_mapPreferences = mapPreferences;
  }

  public static void injectMapStringFormatter(TeamListActivity instance,
      MapStringFormatter mapStringFormatter) {
    instance.m_mapStringFormatter = mapStringFormatter;
  }

  public static void injectDeviceConfigurationManager(TeamListActivity instance,
      DeviceConfigurationRepository deviceConfigurationManager) {
    instance.m_deviceConfigurationManager = deviceConfigurationManager;
  }
}
