/*
 * Factory whose get() builds a brand-new TrackingStatus on every call through
 * createTrackingStatus. The factory itself is one static instance, but the status objects it
 * creates are never shared through it.
 */
package com.zendevan.components.tracking;

import dagger.internal.Factory;

public final class TrackingStatusFactory implements Factory<TrackingStatus> {

  private static final TrackingStatusFactory INSTANCE = new TrackingStatusFactory();


  public static TrackingStatusFactory getInstance() {
    return INSTANCE;
  }


  public static TrackingStatus createTrackingStatus() {
    return new TrackingStatus();
  }


  @Override
  public TrackingStatus get() {
    return createTrackingStatus();
  }
}
