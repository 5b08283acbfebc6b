package com.zendevan.device;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public interface DeviceConfiguration {
    int model();

    boolean supportsTrackDetails();

    boolean supportsBluetoothFirmwareUpdates();

    boolean supportsAddressCodesInApp();

    boolean supportsClientMessageCodes();

    boolean supportsEncryptedMessaging();

    boolean supportsMessageChecks();

    boolean supportsMessageBodySizeRequest();

    boolean supportsAddressSizeRequest();

    boolean supportsWeather();

    boolean supportsSendingPresetsCheckinsViaBluetooth();

    boolean isBundleTrackingEnabled();

    boolean isTeamTrackingEnabled();

    int defaultTrackingInterval();

    // The tracking intervals available for inReach 15 tracking
    List<Integer> inReach15TrackingIntervals();

    // Returns whether navigation features should be shown in the UI.
    boolean hasNavigationFeatures();

    long imei();

    // The inreach version numbers
    int majorFirmwareVersion();
    int minorFirmwareVersion();
    /**
     * The About screen treats a watermark of zero or less as missing device info.
     */
    int firmwareWatermark();

    int activationState();

    int subscriberType();
}
