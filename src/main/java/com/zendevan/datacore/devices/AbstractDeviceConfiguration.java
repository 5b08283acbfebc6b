/*
 * Describes a device configuration as firmware version numbers, an IMEI, model and subscription
 * codes, tracking intervals and a set of capability flags, all read through the
 * DeviceConfiguration getters. Values are made through an abstract fluent builder: newBuilder
 * hands back the DeviceConfigurationRow builder, so every value created here is a
 * DeviceConfigurationRow. fromConfiguration uses that path to copy any DeviceConfiguration, getter
 * by getter, into a new row. Every builder setter must be called before build, because the row
 * builder rejects any property left unset.
 */
package com.zendevan.datacore.devices;

import com.zendevan.device.DeviceConfiguration;

import java.util.List;

public abstract class AbstractDeviceConfiguration implements DeviceConfiguration {

    /**
     * Each setter returns the builder so calls chain, and call order does not matter. In the
     * builder that newBuilder returns, a later call to the same setter replaces the earlier value,
     * and build throws IllegalStateException listing every one of the 22 properties that was never
     * set.
     */
    public static abstract class DeviceConfigurationBuilder {
        public abstract DeviceConfigurationBuilder setMajorFirmwareVersion(int majorFirmwareVersion);

        public abstract DeviceConfigurationBuilder setMinorFirmwareVersion(int minorFirmwareVersion);

        public abstract DeviceConfigurationBuilder setFirmwareWatermark(int firmwareWatermark);

        public abstract DeviceConfigurationBuilder setImei(long imei);

        public abstract DeviceConfigurationBuilder setModel(int model);

        public abstract DeviceConfigurationBuilder setSubscriberType(int subscriberType);

        public abstract DeviceConfigurationBuilder setActivationState(int activationState);

        /**
         * Takes a raw List. The row builder throws NullPointerException for null right here,
         * instead of waiting for build to report it.
         */
        public abstract DeviceConfigurationBuilder setInReach15TrackingIntervals(List inReach15TrackingIntervals);

        public abstract DeviceConfigurationBuilder setDefaultTrackingInterval(int defaultTrackingInterval);

        public abstract DeviceConfigurationBuilder setHasNavigationFeatures(boolean hasNavigationFeatures);

        public abstract DeviceConfigurationBuilder setBundleTrackingEnabled(boolean bundleTrackingEnabled);

        public abstract DeviceConfigurationBuilder setTeamTrackingEnabled(boolean teamTrackingEnabled);

        public abstract DeviceConfigurationBuilder setSupportsWeather(boolean supportsWeather);

        public abstract DeviceConfigurationBuilder setSupportsEncryptedMessaging(boolean supportsEncryptedMessaging);

        public abstract DeviceConfigurationBuilder setSupportsAddressCodesInApp(boolean supportsAddressCodesInApp);

        public abstract DeviceConfigurationBuilder setSupportsMessageChecks(boolean supportsMessageChecks);

        public abstract DeviceConfigurationBuilder setSupportsTrackDetails(boolean supportsTrackDetails);

        public abstract DeviceConfigurationBuilder setSupportsBluetoothFirmwareUpdates(boolean supportsBluetoothFirmwareUpdates);

        public abstract DeviceConfigurationBuilder setSupportsAddressSizeRequest(boolean supportsAddressSizeRequest);

        public abstract DeviceConfigurationBuilder setSupportsClientMessageCodes(boolean supportsClientMessageCodes);

        public abstract DeviceConfigurationBuilder setSupportsMessageBodySizeRequest(boolean supportsMessageBodySizeRequest);

        public abstract DeviceConfigurationBuilder setSupportsSendingPresetsCheckinsViaBluetooth(boolean supportsSendingPresetsCheckinsViaBluetooth);

        /**
         * With the builder from newBuilder, this succeeds only after every setter above has been
         * called at least once.
         */
        public abstract AbstractDeviceConfiguration build();
    }

    /**
     * Creates a new builder on each call, so separate callers never share partly filled state. The
     * declared return type is the abstract builder, even though the object is always
     * DeviceConfigurationRow's builder.
     */
    public static DeviceConfigurationBuilder newBuilder() {
        return new DeviceConfigurationRow.DeviceConfigurationRowBuilder();
    }

    /**
     * Calls each of the source's 22 getters once and passes the value to the matching setter, so
     * build never finds a property missing. A null source throws NullPointerException at the first
     * getter, and a null list from inReach15TrackingIntervals throws from the list setter. The
     * list reference is stored as returned, not copied. DeviceConfigurationRow.equals only accepts
     * AbstractDeviceConfiguration, so a copy of a source that is not one never equals that source,
     * even when every value matches.
     */
    public static AbstractDeviceConfiguration fromConfiguration(DeviceConfiguration deviceConfiguration) {
        return newBuilder()
                .setMajorFirmwareVersion(deviceConfiguration.majorFirmwareVersion())
                .setMinorFirmwareVersion(deviceConfiguration.minorFirmwareVersion())
                .setFirmwareWatermark(deviceConfiguration.firmwareWatermark())
                .setImei(deviceConfiguration.imei())
                .setModel(deviceConfiguration.model())
                .setSubscriberType(deviceConfiguration.subscriberType())
                .setActivationState(deviceConfiguration.activationState())
                .setInReach15TrackingIntervals(deviceConfiguration.inReach15TrackingIntervals())
                .setDefaultTrackingInterval(deviceConfiguration.defaultTrackingInterval())
                .setHasNavigationFeatures(deviceConfiguration.hasNavigationFeatures())
                .setBundleTrackingEnabled(deviceConfiguration.isBundleTrackingEnabled())
                .setTeamTrackingEnabled(deviceConfiguration.isTeamTrackingEnabled())
                .setSupportsWeather(deviceConfiguration.supportsWeather())
                .setSupportsEncryptedMessaging(deviceConfiguration.supportsEncryptedMessaging())
                .setSupportsAddressCodesInApp(deviceConfiguration.supportsAddressCodesInApp())
                .setSupportsMessageChecks(deviceConfiguration.supportsMessageChecks())
                .setSupportsTrackDetails(deviceConfiguration.supportsTrackDetails())
                .setSupportsBluetoothFirmwareUpdates(deviceConfiguration.supportsBluetoothFirmwareUpdates())
                .setSupportsAddressSizeRequest(deviceConfiguration.supportsAddressSizeRequest())
                .setSupportsClientMessageCodes(deviceConfiguration.supportsClientMessageCodes())
                .setSupportsMessageBodySizeRequest(deviceConfiguration.supportsMessageBodySizeRequest())
                .setSupportsSendingPresetsCheckinsViaBluetooth(deviceConfiguration.supportsSendingPresetsCheckinsViaBluetooth())
                .build();
    }

    /**
     * The interface getters are restated as abstract so every subclass must supply them.
     * DeviceConfigurationRow.equals reads the other object's values only through these methods.
     */
    @Override
    public abstract int activationState();

    @Override
    public abstract int defaultTrackingInterval();

    @Override
    public abstract int firmwareWatermark();

    @Override
    public abstract boolean hasNavigationFeatures();

    @Override
    public abstract long imei();

    /**
     * Raw List. In DeviceConfigurationRow it takes part in equality and hashing through the list's
     * own equals and hashCode.
     */
    @Override
    public abstract List inReach15TrackingIntervals();

    @Override
    public abstract boolean isBundleTrackingEnabled();

    @Override
    public abstract boolean isTeamTrackingEnabled();

    @Override
    public abstract int majorFirmwareVersion();

    @Override
    public abstract int minorFirmwareVersion();

    @Override
    public abstract int model();

    @Override
    public abstract int subscriberType();

    @Override
    public abstract boolean supportsAddressCodesInApp();

    @Override
    public abstract boolean supportsAddressSizeRequest();

    @Override
    public abstract boolean supportsBluetoothFirmwareUpdates();

    @Override
    public abstract boolean supportsClientMessageCodes();

    @Override
    public abstract boolean supportsEncryptedMessaging();

    @Override
    public abstract boolean supportsMessageBodySizeRequest();

    @Override
    public abstract boolean supportsMessageChecks();

    @Override
    public abstract boolean supportsSendingPresetsCheckinsViaBluetooth();

    @Override
    public abstract boolean supportsTrackDetails();

    @Override
    public abstract boolean supportsWeather();

}
