/*
 * Casts any object to a companion-device manager callback; a wrong type throws ClassCastException,
 * and null passes through as null.
 */
package com.zendevan.earthmate.util;

import android.companion.CompanionDeviceManager;

public abstract class CompanionCallbackCasts
{
   public static CompanionDeviceManager.Callback asCallback(Object object)
   {
      return (CompanionDeviceManager.Callback) object;
   }
}
