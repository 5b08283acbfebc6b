/*
 * Created through of, which returns a WirelessDeviceImeiPair; PairingResolver makes one for each
 * paired device with a known imei.
 */
package app.wireless;

import com.zendevan.inreachcore.ParcelableRouteItem;

/**
 * Pairs a wireless device with its imei.
 */
public abstract class IdentifiedDevice {

  public static IdentifiedDevice of(ParcelableRouteItem device, Long imei) {
    return new WirelessDeviceImeiPair(device, imei);
  }

  public abstract Long getImei();

  public abstract ParcelableRouteItem getDevice();
}
