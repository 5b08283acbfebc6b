/*
 * Null-object DeviceConfiguration used when no real configuration is cached: IMEI, model, firmware
 * numbers, watermark and subscriber type are zero, every feature flag is false, and the tracking
 * interval list is empty. Callers can query any capability without null checks and simply see it
 * switched off.
 */
package com.zendevan.components.iridium;

import com.zendevan.device.DeviceConfiguration;

import java.util.Collections;
import java.util.List;

public class EmptyDeviceConfiguration implements DeviceConfiguration {
    @Override
    public long imei() {
        return 0;
    }

    @Override
    public int model() {
        return 0;
    }

    @Override
    public int majorFirmwareVersion() {
        return 0;
    }

    @Override
    public int minorFirmwareVersion() {
        return 0;
    }

    @Override
    public int firmwareWatermark() {
        return 0;
    }

    @Override
    public boolean hasNavigationFeatures() {
        return false;
    }

    @Override
    public boolean isTeamTrackingEnabled() {
        return false;
    }

    @Override
    public boolean supportsEncryptedMessaging() {
        return false;
    }

    @Override
    public boolean supportsMessageChecks() {
        return false;
    }

    @Override
    public boolean supportsTrackDetails() {
        return false;
    }

    @Override
    public boolean supportsWeather() {
        return false;
    }

    @Override
    public boolean supportsAddressCodesInApp() {
        return false;
    }

    @Override
    public boolean supportsClientMessageCodes() {
        return false;
    }

    @Override
    public boolean supportsBluetoothFirmwareUpdates() {
        return false;
    }

    @Override
    public int subscriberType() {
        return 0;
    }

    @Override
    public boolean isBundleTrackingEnabled() {
        return false;
    }

    @Override
    public boolean supportsSendingPresetsCheckinsViaBluetooth() {
        return false;
    }

    @Override
    public boolean supportsAddressSizeRequest() {
        return false;
    }

    @Override
    public boolean supportsMessageBodySizeRequest() {
        return false;
    }

    @Override
    public List inReach15TrackingIntervals() {
        // Collections.emptyList() is immutable, so callers cannot add to the returned list.
        return Collections.emptyList();
    }

    @Override
    public int activationState() {
        // Unlike the other numeric values, this and defaultTrackingInterval answer -1 rather than
        // 0.
        return -1;
    }

    @Override
    public int defaultTrackingInterval() {
        return -1;
    }
}
