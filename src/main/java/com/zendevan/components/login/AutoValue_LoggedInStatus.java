/*
 * Immutable status made of three values (an account, a device IMEI and a device Bluetooth
 * address), with value-based equals and hashCode. The constructor is private, so instances come
 * only from Builder.build. toBuilder seeds a new builder from an existing status, so callers can
 * change a copy without touching the original. No value is required, and every field may be null.
 */
package com.zendevan.components.login;

final class AutoValue_LoggedInStatus extends LoggedInStatus {

  private final String exploreAccount;

  private final Long deviceImei;

  private final String deviceBluetoothAddress;

  /**
   * Private, so Builder.build is the only way to create instances; it stores the arguments without
   * checks.
   */
  private AutoValue_LoggedInStatus(
      String exploreAccount,
      Long deviceImei,
      String deviceBluetoothAddress) {
    this.exploreAccount = exploreAccount;
    this.deviceImei = deviceImei;
    this.deviceBluetoothAddress = deviceBluetoothAddress;
  }

  @Override
  public String deviceBluetoothAddress() {
    return deviceBluetoothAddress;
  }

  @Override
  public Long deviceImei() {
    return deviceImei;
  }

  /**
   * Accepts any LoggedInStatus and compares all three values null-safely through the other side's
   * accessors, stopping at the first difference.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LoggedInStatus) {
      LoggedInStatus that = (LoggedInStatus) o;
      return (this.exploreAccount == null ? that.exploreAccount() == null : this.exploreAccount.equals(that.exploreAccount()))
           && (this.deviceImei == null ? that.deviceImei() == null : this.deviceImei.equals(that.deviceImei()))
           && (this.deviceBluetoothAddress == null ? that.deviceBluetoothAddress() == null : this.deviceBluetoothAddress.equals(that.deviceBluetoothAddress()));
    }
    return false;
  }

  @Override
  public String exploreAccount() {
    return exploreAccount;
  }

  /**
   * Uses multiply-by-1000003-then-XOR over the same three values as equals. An all-null status
   * goes through three multiplies with 0 XORed in each time, and int overflow wraps.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (exploreAccount == null) ? 0 : this.exploreAccount.hashCode();
    h$ *= 1000003;
    h$ ^= (deviceImei == null) ? 0 : this.deviceImei.hashCode();
    h$ *= 1000003;
    h$ ^= (deviceBluetoothAddress == null) ? 0 : this.deviceBluetoothAddress.hashCode();
    return h$;
  }

  /**
   * Returns a builder pre-filled with this status's values; changing it and calling build produces
   * a new status while this one stays as it is.
   */
  @Override
  public LoggedInStatus.Builder toBuilder() {
    return new AutoValue_LoggedInStatus.Builder(this);
  }

  @Override
  public String toString() {
    return "LoggedInStatus{"
         + "exploreAccount=" + exploreAccount + ", "
         + "deviceImei=" + deviceImei + ", "
         + "deviceBluetoothAddress=" + deviceBluetoothAddress
         + "}";
  }

  public static final class Builder extends LoggedInStatus.Builder {

    private String exploreAccount;

    private Long deviceImei;

    private String deviceBluetoothAddress;

    public Builder() {
    }

    /**
     * Copies through the accessors, so the new builder starts from exactly what the source
     * reports.
     */
    private Builder(LoggedInStatus source) {
      this.exploreAccount = source.exploreAccount();
      this.deviceImei = source.deviceImei();
      this.deviceBluetoothAddress = source.deviceBluetoothAddress();
    }

    /**
     * Has no required-property check, so an untouched builder builds a status with all three
     * values null.
     */
    @Override
    public LoggedInStatus build() {
      return new AutoValue_LoggedInStatus(exploreAccount, deviceImei, deviceBluetoothAddress);
    }

    @Override
    public LoggedInStatus.Builder deviceBluetoothAddress(String deviceBluetoothAddress) {
      this.deviceBluetoothAddress = deviceBluetoothAddress;
      return this;
    }

    @Override
    public LoggedInStatus.Builder deviceImei(Long deviceImei) {
      this.deviceImei = deviceImei;
      return this;
    }

    @Override
    public LoggedInStatus.Builder exploreAccount(String exploreAccount) {
      this.exploreAccount = exploreAccount;
      return this;
    }

  }

}
