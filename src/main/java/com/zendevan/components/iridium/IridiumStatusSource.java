/*
 * Supplies the current IdentifiedDevice wireless state and the InReachRoles.
 */
package com.zendevan.components.iridium;

import app.pairing.InReachRoles;
import app.wireless.IdentifiedDevice;

public interface IridiumStatusSource {
  IdentifiedDevice getWirelessState();

  InReachRoles getRoles();
}
