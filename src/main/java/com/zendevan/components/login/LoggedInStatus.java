/*
 * An immutable AutoValue record of an account name, a device IMEI and a device Bluetooth address,
 * any of which may be absent, with predicates that derive sign-in and pairing state from which
 * fields are set. getUacStatus and appAccessReason both classify a status, but by different tests:
 * the first looks only at the account and the IMEI, while the second also counts the Bluetooth
 * address. Instances come from builder(), or from toBuilder() to copy and change one.
 */
package com.zendevan.components.login;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class LoggedInStatus {

    public enum UACStatus {
        LOGGED_IN_AND_PAIRED,
        LOGGED_IN_NOT_PAIRED,
        PAIRED_AND_NOT_LOGGED_IN,
        NONE
    }

    public static LoggedInStatus LOGGED_OUT = LoggedInStatus.builder().exploreAccount(null).deviceImei(null).deviceBluetoothAddress(null).build();

    public abstract String exploreAccount();
    public abstract Long deviceImei();
    public abstract String deviceBluetoothAddress();

    public abstract Builder toBuilder();

    public static Builder builder() {
        return new AutoValue_LoggedInStatus.Builder();
    }

    /**
     * Pairing is judged by the IMEI alone, so a status with only a Bluetooth address counts as
     * unpaired.
     */
    public boolean isDevicePaired() {
        return deviceImei() != null;
    }

    public boolean isDevicePairedAndConnected() {
        return deviceImei() != null && deviceBluetoothAddress() != null;
    }

    public boolean isSignedIn() {
        return exploreAccount() != null;
    }

    /**
     * The checks run in order, so each combination of the two flags maps to exactly one value. A
     * status with only a Bluetooth address returns NONE here, although appAccessReason gives 2 for
     * it.
     */
    public UACStatus getUacStatus() {
        if (isSignedIn() && isDevicePaired()) {
            return UACStatus.LOGGED_IN_AND_PAIRED;
        } else if (isSignedIn() && !isDevicePaired()) {
            return UACStatus.LOGGED_IN_NOT_PAIRED;
        } else if (!isSignedIn() && isDevicePaired()) {
            return UACStatus.PAIRED_AND_NOT_LOGGED_IN;
        }
        return UACStatus.NONE;
    }

    // 1: an account is signed in, 2: a device IMEI or address is known, 0: neither
    public final int appAccessReason() {
        // An account wins over device data: with both an account and an IMEI set, the result is 1,
        // not 2.
        if (exploreAccount() != null) {
            return 1;
        }
        if (deviceImei() != null || deviceBluetoothAddress() != null) {
            return 2;
        }
        return 0;
    }

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder exploreAccount(String exploreAccount);
        public abstract Builder deviceImei(Long deviceImei);
        public abstract Builder deviceBluetoothAddress(String deviceBluetoothAddress);

        public abstract LoggedInStatus build();
    }
}
