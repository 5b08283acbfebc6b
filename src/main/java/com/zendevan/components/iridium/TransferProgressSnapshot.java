/*
 * Immutable transfer snapshot exposed through the BatteryCharge accessors: completed bytes as
 * level, total bytes as max level, in-flight bytes as status and the connected flag as charging.
 * equals compares those four getters against any BatteryCharge, so a snapshot can equal an object
 * of another subclass with the same values.
 */
package com.zendevan.components.iridium;

public abstract class TransferProgressSnapshot extends BatteryCharge {
  private final int completedBytes;
  private final int totalBytes;
  private final int inflightBytes;
  private final boolean connected;

  public TransferProgressSnapshot(
    int completedBytes,
    int totalBytes,
    int inflightBytes,
    boolean connected
  ) {
    this.completedBytes = completedBytes;
    this.totalBytes = totalBytes;
    this.inflightBytes = inflightBytes;
    this.connected = connected;
  }

  @Override
  public int getLevel() {
    return completedBytes;
  }

  @Override
  public boolean isCharging() {
    return connected;
  }

  @Override
  public int getStatus() {
    return inflightBytes;
  }

  @Override
  public boolean equals(Object object) {
    if (object == this) {
      return true;
    }
    if (object instanceof BatteryCharge) {
      BatteryCharge that = (BatteryCharge) object;
      return (this.completedBytes == that.getLevel())
        && (this.totalBytes == that.getMaxLevel())
        && (this.inflightBytes == that.getStatus())
        && (this.connected == that.isCharging());
    }
    return false;
  }

  @Override
  public int getMaxLevel() {
    return totalBytes;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 before mixing in each field, and maps true and false to 1231 and 1237
    // as Boolean.hashCode does, so snapshots with equal fields hash alike.
    int hashCode = 1;
    hashCode *= 1000003;
    hashCode ^= completedBytes;
    hashCode *= 1000003;
    hashCode ^= totalBytes;
    hashCode *= 1000003;
    hashCode ^= inflightBytes;
    hashCode *= 1000003;
    hashCode ^= connected ? 1231 : 1237;
    return hashCode;
  }

  @Override
  public String toString() {
    return "TransferProgress{"
      + "completedBytes=" + completedBytes + ", "
      + "totalBytes=" + totalBytes + ", "
      + "inflightBytes=" + inflightBytes + ", "
      + "connected=" + connected
      + "}";
  }
}
