/*
 * Answers the recipient parser's team-tracking checks: team tracking follows the current device
 * configuration, read again on every call, and recipients are never reported as restricted.
 */
package com.zendevan.components.iridium;

import com.zendevan.datacore.messaging.RecipientAddressParser;

public class DeviceTeamTrackingSource implements RecipientAddressParser.TeamTrackingRecipientChecker {
  private final DeviceConfigurationRepository m_deviceConfigurationManager;

  public DeviceTeamTrackingSource(DeviceConfigurationRepository deviceConfigurationManager) {
    m_deviceConfigurationManager = deviceConfigurationManager;
  }

  @Override
  public boolean isTeamTrackingEnabled() {
    return m_deviceConfigurationManager.getCurrentConfiguration().isTeamTrackingEnabled();
  }

  @Override
  public boolean isRecipientRestricted() {
    return false;
  }
}
