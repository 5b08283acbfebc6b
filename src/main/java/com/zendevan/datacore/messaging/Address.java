/*
 * Defines the abstract, Parcelable contract for a message address: an id, an integer type from the
 * ADDRESS_TYPE_ constants, flags, a label and a priority. A static factory passes its arguments to
 * MutableForecastRequest to build the concrete instance.
 */
package com.zendevan.datacore.messaging;

import android.os.Parcelable;

public abstract class Address implements Parcelable {
  public static final int ADDRESS_TYPE_UNKNOWN              = -1;
  public static final int ADDRESS_TYPE_EMAIL                = 0;
  public static final int ADDRESS_TYPE_SMS                  = 1;
  public static final int ADDRESS_TYPE_INREACH              = 2;
  public static final int ADDRESS_TYPE_TEAM_TRACKING_GROUP  = 3;
  public static final int ADDRESS_TYPE_IMEI                 = 4;
  

  /**
   * Types from 1000 up form a range apart from -1 and 0..4.
   */
  public static final int ADDRESS_TYPE_MAPSHARE = 1000;
  public static final int ADDRESS_TYPE_TWITTER = 1001;
  public static final int ADDRESS_TYPE_FACEBOOK = 1002;
  
  public abstract long getId();

  public abstract int getType();

  public abstract int getFlags();

  public abstract String getLabel();

  public abstract int getPriority();
  
  public static Address create(long id, int type, int flags, int priority, String label) {
    return new MutableForecastRequest(id, type, flags, priority, label);
  }  
  
}
