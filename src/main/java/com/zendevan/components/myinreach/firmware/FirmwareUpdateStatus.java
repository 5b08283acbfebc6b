/*
 * Abstract, parcelable status of a device firmware update, with a builder. builder() returns
 * InReachFirmwareInfo.InReachFirmwareInfoBuilder, so that class supplies the concrete type.
 */
package com.zendevan.components.myinreach.firmware;

import android.os.Parcelable;

public abstract class FirmwareUpdateStatus implements Parcelable
{
    /**
     * Plain int codes for update availability; getUpdateAvailability returns an int, and nothing
     * here restricts it to these three.
     */
    public static final int UPDATE_AVAILABILITY_UNKNOWN = 0;
    public static final int UPDATE_AVAILABILITY_NONE = 1;
    public static final int UPDATE_AVAILABILITY_AVAILABLE = 2;

    public abstract AvailableFirmwareInfo getWebVersion();

    public abstract Long getLastUpdated();

    public abstract int getUpdateAvailability();

    public abstract FirmwareVersion getDeviceVersion();

    public abstract boolean supportsBluetoothUpdates();

    public static FirmwareUpdateStatusBuilder builder()
    {
        return new InReachFirmwareInfo.InReachFirmwareInfoBuilder();
    }

    /**
     * Every setter returns the builder for chaining, and build produces the status.
     */
    public abstract static class FirmwareUpdateStatusBuilder
    {
        public abstract FirmwareUpdateStatusBuilder setWebVersion(AvailableFirmwareInfo availableFirmwareInfo);
        public abstract FirmwareUpdateStatusBuilder setLastUpdated(Long lastUpdated);
        public abstract FirmwareUpdateStatusBuilder setUpdateAvailability(int updateAvailabilityStatus);
        public abstract FirmwareUpdateStatusBuilder setDeviceVersion(FirmwareVersion deviceVersion);
        public abstract FirmwareUpdateStatusBuilder setSupportsBluetoothUpdates(boolean supportsBluetoothUpdates);
        public abstract FirmwareUpdateStatus build();
    }
}
