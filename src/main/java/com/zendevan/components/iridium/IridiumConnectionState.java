/*
 * Describes open pipe connections as a primary, a secondary and a set of all connections.
 * Instances are made through an abstract Builder whose concrete instance comes from
 * AutoValueInReachOpenConnections.Builder.
 */
package com.zendevan.components.iridium;

import com.zendevan.inreachcore.PipeBridge;

import java.util.Collections;
import java.util.Set;

public abstract class IridiumConnectionState {

  /**
   * NONE sets only the connection set, to an empty one. Primary and secondary are never set on its
   * builder.
   */
  public static final IridiumConnectionState NONE = IridiumConnectionState.builder()
      .setAllConnections(Collections.emptySet())
      .build();

  public static IridiumConnectionState.Builder builder() {
    return new AutoValueInReachOpenConnections.Builder();
  }

  public abstract PipeBridge getPrimary();

  public abstract Set<PipeBridge> getAllConnections();

  public abstract PipeBridge getSecondary();

  public abstract static class Builder {

    public abstract IridiumConnectionState.Builder setPrimary(
        PipeBridge primary);

    public abstract IridiumConnectionState.Builder setSecondary(
        PipeBridge secondary);

    public abstract IridiumConnectionState.Builder setAllConnections(
        Set<PipeBridge> otherConnections);

    public abstract IridiumConnectionState build();

  }

}
