/*
 * Answers the activation queries by reading the activation state from the repository's current
 * configuration on each call.
 */
package com.zendevan.components.myinreach.firmware;

import com.zendevan.components.iridium.DeviceConfigurationRepository;

public class ActivationStateChecker implements ActivationState {
  private final DeviceConfigurationRepository m_deviceConfigurationManager;

  public ActivationStateChecker(DeviceConfigurationRepository deviceConfigurationManager) {
    m_deviceConfigurationManager = deviceConfigurationManager;
  }

  @Override
  public boolean isActivated() {
    // Only the value 1 counts as activated, and only 0 as unactivated, so any other value makes
    // both methods return false.
    return m_deviceConfigurationManager.getCurrentConfiguration().activationState() == 1;
  }

  @Override
  public boolean isUnactivated() {
    return m_deviceConfigurationManager.getCurrentConfiguration().activationState() == 0;
  }
}
