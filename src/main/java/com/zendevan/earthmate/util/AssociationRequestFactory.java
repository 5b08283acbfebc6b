/*
 * Supplies a fresh, unconfigured builder for Android companion-device association requests on each
 * call.
 */
package com.zendevan.earthmate.util;

import android.companion.AssociationRequest;

public abstract class AssociationRequestFactory
{
   public static AssociationRequest.Builder newBuilder()
   {
      return new AssociationRequest.Builder();
   }
}
