/*
 * Static setter that writes the HistoryManager straight into TrackingMapFragment's package-private
 * field. The fragment's onDetach later sets that field back to null.
 */
package com.zendevan.components.tracking.map;

import com.zendevan.components.messaging.history.HistoryManager;

public abstract class TrackingMapFragmentInjector implements dagger.MembersInjector {

  public static void injectHistoryManager(TrackingMapFragment instance, HistoryManager historyManager) {
    instance.m_historyManager = historyManager;
  }
}
