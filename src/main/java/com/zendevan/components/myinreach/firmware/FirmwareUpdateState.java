/*
 * Parcelable snapshot of update status, download progress, an optional code and battery charge.
 * builder() presets progress and battery to their UNKNOWN values and the code to null, so only
 * status must be set.
 */
package com.zendevan.components.myinreach.firmware;

import android.os.Parcelable;

import com.zendevan.components.iridium.BatteryCharge;

public abstract class FirmwareUpdateState implements Parcelable {
    public abstract int getStatus();
    public abstract DownloadProgress2 getProgress();
    public abstract Integer getHttpCode();
    public abstract BatteryCharge getFailureReason();

    public static Builder builder() {
        return new BaseFirmwareUpdateState.FirmwareUpdateStateBuilder()
                .setProgress(DownloadProgress2.UNKNOWN)
                .setFailureReason(BatteryCharge.UNKNOWN)
                .setHttpCode(null);

    }

    public static abstract class Builder {
        public abstract Builder setStatus(int status);
        public abstract Builder setProgress(DownloadProgress2 progress);
        public abstract Builder setHttpCode(Integer httpCode);
        public abstract Builder setFailureReason(BatteryCharge failureReason);
        public abstract FirmwareUpdateState build();
    }

    /**
     * Status 0 is a state for which the notifier cancels rather than shows the notification.
     */
    public static FirmwareUpdateState UNKNOWN = FirmwareUpdateState.builder().setStatus(0).build();

}
