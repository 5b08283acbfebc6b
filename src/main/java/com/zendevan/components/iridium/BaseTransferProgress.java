/*
 * Transfer-progress snapshot whose withCharging returns a new IridiumStatusParcel keeping level,
 * max level and status and taking the given connected flag.
 */
package com.zendevan.components.iridium;

public abstract class BaseTransferProgress extends TransferProgressSnapshot {
  public BaseTransferProgress(int completedBytes, int totalBytes, int inflightBytes, boolean connected) {
    super(completedBytes, totalBytes, inflightBytes, connected);
  }

  @Override
  public final BatteryCharge withCharging(boolean newConnectedState) {
    return new IridiumStatusParcel(getLevel(), getMaxLevel(), getStatus(), newConnectedState);
  }
}
