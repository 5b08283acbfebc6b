/*
 * Callback that receives the IMEI found for a connected device route.
 */
package com.zendevan.components.iridium;

import com.zendevan.inreachcore.ParcelableRouteItem;

public interface InterrogationClientDelegate {
  void onImeiDiscovered(ParcelableRouteItem device, long imei);
}
