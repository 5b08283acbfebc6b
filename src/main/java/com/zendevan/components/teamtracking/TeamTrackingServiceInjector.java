/*
 * Static setters that a dependency injector calls to write the device configuration repository and
 * the recipient factory straight into a TeamTrackingService's fields.
 */
package com.zendevan.components.teamtracking;

import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.datacore.messaging.RecipientFactory;

public abstract class TeamTrackingServiceInjector implements dagger.MembersInjector {
  public static void setDeviceConfigurationManager(TeamTrackingService service, DeviceConfigurationRepository deviceConfigurationManager) {
    service.m_deviceConfigurationManager = deviceConfigurationManager;
  }

  public static void setRecipientFactory(TeamTrackingService service, RecipientFactory recipientFactory) {
    service.m_recipientFactory = recipientFactory;
  }
}
