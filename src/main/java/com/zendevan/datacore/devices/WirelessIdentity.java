/*
 * Pairs a wireless address with a possibly null imei; of builds a WirelessIdentityRow.
 */
package com.zendevan.datacore.devices;

public abstract class WirelessIdentity {
  public abstract String getWirelessAddress();

  public abstract Long getImei();

  public static WirelessIdentity of(final String wirelessAddress, final Long imei) {
    return new WirelessIdentityRow(wirelessAddress, imei);
  }
}
