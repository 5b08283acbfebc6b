package com.zendevan.appcore;

/**
 * Flags telling which device features are supported.
 */
public interface FeatureFlags {

  boolean isTrackingEnabled();

  boolean isAltTrackingEnabled();

  boolean isMapLayerEnabled();

  boolean isNotificationsEnabled();

  boolean isSosEnabled();
}
