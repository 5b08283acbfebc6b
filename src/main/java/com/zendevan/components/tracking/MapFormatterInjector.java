/*
 * Sets the map string formatter on a TrackingTripInfoTableFragment by writing its
 * m_mapStringFormatter field directly.
 */
package com.zendevan.components.tracking;

import com.zendevan.components.map.MapStringFormatter;

public abstract class MapFormatterInjector implements dagger.MembersInjector {

  public static void injectMapStringFormatter(TrackingTripInfoTableFragment instance, MapStringFormatter mapStringFormatter) {
    instance.m_mapStringFormatter = mapStringFormatter;
  }
}
