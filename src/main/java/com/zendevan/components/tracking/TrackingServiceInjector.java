/*
 * Static setters that a dependency injector calls to put the InReachManager and IridiumManager
 * straight into a TrackingService's fields.
 */
package com.zendevan.components.tracking;

import com.zendevan.inreachcore.InReachManager;
import com.zendevan.sensorcore.iridium.IridiumManager;

public abstract class TrackingServiceInjector implements dagger.MembersInjector {
  public static void setInReachManager(TrackingService service, InReachManager inReachManager) {
    service.m_inReachManager = inReachManager;
  }

  public static void setIridiumManager(TrackingService service, IridiumManager iridiumManager) {
    service.m_iridiumManager = iridiumManager;
  }
}
