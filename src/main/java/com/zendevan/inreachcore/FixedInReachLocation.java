/*
 * Immutable position fix with a time in seconds and a fix type. It holds latitude and longitude as
 * doubles and elevation, heading and speed as floats, plus an error value and flags. equals
 * accepts any InReachLocation and compares through its accessors. hashCode mixes the same nine
 * values in the same order, so the two stay consistent. Floating values are compared and hashed by
 * their bit patterns rather than with ==.
 */
package com.zendevan.inreachcore;

public final class FixedInReachLocation extends InReachLocation {

  private final long timeSeconds;
  private final int fixType;
  private final double latitude;
  private final double longitude;
  private final float elevation;
  private final float heading;
  private final float speed;
  private final int errorCm;
  private final int flags;

  public FixedInReachLocation(long timeSeconds, int fixType, double latitude, double longitude,
      float elevation, float heading, float speed, int errorCm, int flags) {
    this.timeSeconds = timeSeconds;
    this.fixType = fixType;
    this.latitude = latitude;
    this.longitude = longitude;
    this.elevation = elevation;
    this.heading = heading;
    this.speed = speed;
    this.errorCm = errorCm;
    this.flags = flags;
  }

  @Override
  public long timeSeconds() {
    return timeSeconds;
  }

  @Override
  public int fixType() {
    return fixType;
  }

  @Override
  public double latitude() {
    return latitude;
  }

  @Override
  public double longitude() {
    return longitude;
  }

  @Override
  public float elevation() {
    return elevation;
  }

  @Override
  public float heading() {
    return heading;
  }

  @Override
  public float speed() {
    return speed;
  }

  @Override
  public int errorCm() {
    return errorCm;
  }

  @Override
  public int flags() {
    return flags;
  }

  @Override
  public String toString() {
    return "InReachLocation{"
        + "timeSeconds=" + timeSeconds
        + ", "
        + "fixType=" + fixType
        + ", "
        + "latitude=" + latitude
        + ", "
        + "longitude=" + longitude
        + ", "
        + "elevation=" + elevation
        + ", "
        + "heading=" + heading
        + ", "
        + "speed=" + speed
        + ", "
        + "errorCm=" + errorCm
        + ", "
        + "flags=" + flags
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof InReachLocation) {
      InReachLocation that = (InReachLocation) o;
      return (this.timeSeconds == that.timeSeconds())
          && (this.fixType == that.fixType())
          && (Double.doubleToLongBits(this.latitude) == Double.doubleToLongBits(that.latitude()))
          && (Double.doubleToLongBits(this.longitude) == Double.doubleToLongBits(that.longitude()))
          && (Float.floatToIntBits(this.elevation) == Float.floatToIntBits(that.elevation()))
          && (Float.floatToIntBits(this.heading) == Float.floatToIntBits(that.heading()))
          && (Float.floatToIntBits(this.speed) == Float.floatToIntBits(that.speed()))
          && (this.errorCm == that.errorCm())
          && (this.flags == that.flags());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= (int) ((timeSeconds >>> 32) ^ timeSeconds);
    h *= 1000003;
    h ^= fixType;
    h *= 1000003;
    // Shift binds tighter than XOR, so this is (bits >>> 32) ^ bits cast to int, the same fold
    // used for timeSeconds above.
    h ^= (int) (Double.doubleToLongBits(latitude) >>> 32 ^ Double.doubleToLongBits(latitude));
    h *= 1000003;
    h ^= (int) (Double.doubleToLongBits(longitude) >>> 32 ^ Double.doubleToLongBits(longitude));
    h *= 1000003;
    h ^= Float.floatToIntBits(elevation);
    h *= 1000003;
    h ^= Float.floatToIntBits(heading);
    h *= 1000003;
    h ^= Float.floatToIntBits(speed);
    h *= 1000003;
    h ^= errorCm;
    h *= 1000003;
    h ^= flags;
    return h;
  }
}
