/*
 * Holds a battery strength that may be null and an int battery state, returning them through
 * getInternalWarning and getPackState. Equality is by value with any BatteryStatus, read through
 * those two getters.
 */
package com.zendevan.inreachcore;

@SuppressWarnings("null")
public abstract class AbstractBatteryStatus extends BatteryStatus {

  private final Integer batteryStrength;
  private final int batteryState;

  public AbstractBatteryStatus(Integer batteryStrength, int batteryState) {
    this.batteryStrength = batteryStrength;
    this.batteryState = batteryState;
  }

  @Override
  public int getPackState() {
    return batteryState;
  }

  @Override
  public Integer getInternalWarning() {
    return batteryStrength;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BatteryStatus) {
      BatteryStatus that = (BatteryStatus) o;
      // Strength is compared null-safely: two null strengths match, while a null on only one side
      // never does.
      return (this.batteryStrength == null
          ? that.getInternalWarning() == null
          : this.batteryStrength.equals(that.getInternalWarning()))
          && (this.batteryState == that.getPackState());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // A null strength adds 0, which mirrors the null case in equals so equal statuses hash alike.
    h ^= (batteryStrength == null) ? 0 : batteryStrength.hashCode();
    h *= 1000003;
    h ^= batteryState;
    return h;
  }

  @Override
  public String toString() {
    return "BatteryStatus{"
        + "batteryStrength=" + batteryStrength
        + ", "
        + "batteryState=" + batteryState
        + "}";
  }

}
