/*
 * Immutable holder for a device configuration: thirteen values are set once in the constructor and
 * read back through the overridden accessors. equals compares field by field against any
 * MessageLibDeviceConfiguration. hashCode mixes the same thirteen fields in the same order, and
 * toString lists them all. The tracking-interval array is the only reference field. It is rejected
 * when null and otherwise stored and returned as the same array object, so changes made to it
 * alter this instance's equality and hash.
 */
package com.zendevan.inreachcore;

import java.util.Arrays;

public final class AutoValue_MessageLibDeviceConfiguration extends MessageLibDeviceConfiguration {

  private final int majorFirmwareVersion;
  private final int minorFirmwareVersion;
  private final int firmwareWatermark;
  /**
   * The only long field; hashCode folds its two 32-bit halves into one int.
   */
  private final long imei;
  private final int messageLibModel;
  private final int messageLibSubscriberType;
  private final int messageLibActivationState;
  private final int supportedFeatures;
  private final int deviceConfigurationConfigurationFlags;
  /**
   * Never null after construction, and held by reference rather than copied.
   */
  private final int[] inReach15TrackingIntervalsArray;
  private final int defaultTrackingInterval;
  private final int dclVersion;
  private final int binaryDataTypes;

  public AutoValue_MessageLibDeviceConfiguration(int majorFirmwareVersion, int minorFirmwareVersion,
      int firmwareWatermark, long imei, int messageLibModel, int messageLibSubscriberType,
      int messageLibActivationState, int supportedFeatures,
      int deviceConfigurationConfigurationFlags, int[] inReach15TrackingIntervalsArray,
      int defaultTrackingInterval, int dclVersion, int binaryDataTypes) {
    this.majorFirmwareVersion = majorFirmwareVersion;
    this.minorFirmwareVersion = minorFirmwareVersion;
    this.firmwareWatermark = firmwareWatermark;
    this.imei = imei;
    this.messageLibModel = messageLibModel;
    this.messageLibSubscriberType = messageLibSubscriberType;
    this.messageLibActivationState = messageLibActivationState;
    this.supportedFeatures = supportedFeatures;
    this.deviceConfigurationConfigurationFlags = deviceConfigurationConfigurationFlags;
    // Only this argument is checked; the primitive arguments cannot be null and are stored as
    // given with no range checks.
    if (inReach15TrackingIntervalsArray == null) {
      throw new NullPointerException("Null inReach15TrackingIntervalsArray");
    }
    // The caller's array is kept as is, so later writes to it by the caller show through the
    // accessor, toString, equals and hashCode.
    this.inReach15TrackingIntervalsArray = inReach15TrackingIntervalsArray;
    this.defaultTrackingInterval = defaultTrackingInterval;
    this.dclVersion = dclVersion;
    this.binaryDataTypes = binaryDataTypes;
  }

  @Override
  public int majorFirmwareVersion() {
    return majorFirmwareVersion;
  }

  @Override
  public int minorFirmwareVersion() {
    return minorFirmwareVersion;
  }

  @Override
  public int firmwareWatermark() {
    return firmwareWatermark;
  }

  @Override
  public long imei() {
    return imei;
  }

  @Override
  public int messageLibModel() {
    return messageLibModel;
  }

  @Override
  public int messageLibSubscriberType() {
    return messageLibSubscriberType;
  }

  @Override
  public int messageLibActivationState() {
    return messageLibActivationState;
  }

  @Override
  public int supportedFeatures() {
    return supportedFeatures;
  }

  @Override
  public int deviceConfigurationConfigurationFlags() {
    return deviceConfigurationConfigurationFlags;
  }

  @Override
  public int[] inReach15TrackingIntervalsArray() {
    return inReach15TrackingIntervalsArray;
  }

  @Override
  public int defaultTrackingInterval() {
    return defaultTrackingInterval;
  }

  @Override
  public int dclVersion() {
    return dclVersion;
  }

  @Override
  public int binaryDataTypes() {
    return binaryDataTypes;
  }

  @Override
  public String toString() {
    // Arrays.toString prints the interval contents, such as [1, 2], instead of the array's
    // identity string.
    return "MessageLibDeviceConfiguration{"
        + "majorFirmwareVersion=" + majorFirmwareVersion
        + ", "
        + "minorFirmwareVersion=" + minorFirmwareVersion
        + ", "
        + "firmwareWatermark=" + firmwareWatermark
        + ", "
        + "imei=" + imei
        + ", "
        + "messageLibModel=" + messageLibModel
        + ", "
        + "messageLibSubscriberType=" + messageLibSubscriberType
        + ", "
        + "messageLibActivationState=" + messageLibActivationState
        + ", "
        + "supportedFeatures=" + supportedFeatures
        + ", "
        + "deviceConfigurationConfigurationFlags=" + deviceConfigurationConfigurationFlags
        + ", "
        + "inReach15TrackingIntervalsArray=" + Arrays.toString(inReach15TrackingIntervalsArray)
        + ", "
        + "defaultTrackingInterval=" + defaultTrackingInterval
        + ", "
        + "dclVersion=" + dclVersion
        + ", "
        + "binaryDataTypes=" + binaryDataTypes
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any MessageLibDeviceConfiguration implementation can be equal to this one; null and other
    // types fail the instanceof test and yield false.
    if (o instanceof MessageLibDeviceConfiguration) {
      MessageLibDeviceConfiguration that = (MessageLibDeviceConfiguration) o;
      // Arrays.equals compares elements, so two configurations holding separate arrays with the
      // same contents are equal. When the other object is an AutoValue_MessageLibDeviceConfiguration, its field is
      // read directly rather than through the getter.
      return (this.majorFirmwareVersion == that.majorFirmwareVersion())
          && (this.minorFirmwareVersion == that.minorFirmwareVersion())
          && (this.firmwareWatermark == that.firmwareWatermark())
          && (this.imei == that.imei())
          && (this.messageLibModel == that.messageLibModel())
          && (this.messageLibSubscriberType == that.messageLibSubscriberType())
          && (this.messageLibActivationState == that.messageLibActivationState())
          && (this.supportedFeatures == that.supportedFeatures())
          && (this.deviceConfigurationConfigurationFlags ==
          that.deviceConfigurationConfigurationFlags())
          && (Arrays.equals(this.inReach15TrackingIntervalsArray,
          (that instanceof AutoValue_MessageLibDeviceConfiguration)
              ? ((AutoValue_MessageLibDeviceConfiguration) that).inReach15TrackingIntervalsArray
              : that.inReach15TrackingIntervalsArray()))
          && (this.defaultTrackingInterval == that.defaultTrackingInterval())
          && (this.dclVersion == that.dclVersion())
          && (this.binaryDataTypes == that.binaryDataTypes());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and XORs in the next field, in declaration order, so every
    // field compared in equals feeds the result; overflow simply wraps in int arithmetic.
    int h = 1;
    h *= 1000003;
    h ^= majorFirmwareVersion;
    h *= 1000003;
    h ^= minorFirmwareVersion;
    h *= 1000003;
    h ^= firmwareWatermark;
    h *= 1000003;
    // Folds the long into an int by XORing its high and low halves. For example, imei 4294967297
    // (0x100000001) gives 1 ^ 1 = 0, the same contribution as imei 0.
    h ^= (int) ((imei >>> 32) ^ imei);
    h *= 1000003;
    h ^= messageLibModel;
    h *= 1000003;
    h ^= messageLibSubscriberType;
    h *= 1000003;
    h ^= messageLibActivationState;
    h *= 1000003;
    h ^= supportedFeatures;
    h *= 1000003;
    h ^= deviceConfigurationConfigurationFlags;
    h *= 1000003;
    // Arrays.hashCode depends on element values, matching the content comparison in equals, so
    // configurations with equal arrays hash alike.
    h ^= Arrays.hashCode(inReach15TrackingIntervalsArray);
    h *= 1000003;
    h ^= defaultTrackingInterval;
    h *= 1000003;
    h ^= dclVersion;
    h *= 1000003;
    h ^= binaryDataTypes;
    return h;
  }

}
