/*
 * Final UserInfo subclass that passes all four values to the null-checking base constructor. It
 * caches the result of the inherited assignedDevice() so that it is computed at most once per
 * instance.
 */
package com.zendevan.earthmate.sync.models;

import com.zendevan.datacore.web.DeviceRow;
import com.zendevan.datacore.web.FeatureRow;

import java.util.Collection;

final class AutoValue_UserInfo extends $AutoValue_UserInfo {
    public AutoValue_UserInfo(
            User user,
            Collection<FeatureRow> featureRows,
            Collection<DeviceRow> deviceRows,
            Collection<DeviceRow> activatedDeviceRows) {
        super(user, featureRows, deviceRows, activatedDeviceRows);
    }

    private volatile boolean assignedDevice$Memoized;
    private volatile DeviceRow assignedDevice;

    @Override
    public DeviceRow assignedDevice() {
        // The flag is checked outside the lock and again inside it. Both fields are volatile and
        // the flag is set after the value, so a thread that sees true also sees the stored device,
        // even when that device is null.
        if (!assignedDevice$Memoized) {
            synchronized (this) {
                if (!assignedDevice$Memoized) {
                    assignedDevice = super.assignedDevice();
                    assignedDevice$Memoized = true;
                }
            }
        }
        return assignedDevice;
    }
}
