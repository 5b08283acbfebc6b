/*
 * Returns a new, unconfigured Android companion-device Bluetooth filter builder every time it is
 * called.
 */
package com.zendevan.earthmate.util;

import android.companion.BluetoothDeviceFilter;

public abstract class BluetoothDeviceFilterFactory
{
   public static BluetoothDeviceFilter.Builder newBuilder()
   {
      return new BluetoothDeviceFilter.Builder();
   }

}
