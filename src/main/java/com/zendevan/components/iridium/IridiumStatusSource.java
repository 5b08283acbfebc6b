package com.zendevan.components.iridium;

import app.pairing.InReachRoles;
import app.roles.DeviceRoles;

/**
 * Read access to the current wireless roles and device roles.
 */
public interface IridiumStatusSource {
  InReachRoles getWirelessState();

  DeviceRoles getRoles();
}
