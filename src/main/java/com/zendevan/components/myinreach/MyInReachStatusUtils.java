/*
 * Maps an integer status code to a localized status label and a matching drawable. It also checks
 * whether a FirmwareUpdateStatus reports an available update.
 */
package com.zendevan.components.myinreach;

import com.zendevan.earthmate.R;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.zendevan.components.myinreach.firmware.FirmwareUpdateStatus;

public abstract class MyInReachStatusUtils {
    @NonNull
    public static String getStatusText(@NonNull Context context, int status) {
        // Codes 1 through 6 each pick their own string. Code 0 and every other value, including
        // negatives, fall through to the no-power text.
        switch (status) {
            case 1:
                return context.getString(R.string.status_low_power);
            case 2:
                return context.getString(R.string.status_in_use);
            case 3:
                return context.getString(R.string.status_paired_fw_candidate);
            case 4:
                return context.getString(R.string.status_sending);
            case 5:
                return context.getString(R.string.status_paired_mgmt);
            case 6:
                return context.getString(R.string.status_paired);
            default:
                return context.getString(R.string.status_no_power);
        }
    }

    public static Drawable getStatusIcon(@NonNull Context context, int status) {
        // Only 0 maps to the no-power icon; unknown codes give null. Example: status 7 returns the
        // no-power text from getStatusText but a null icon here, so callers must handle a missing
        // drawable.
        switch (status) {
            case 0:
                return ContextCompat.getDrawable(context, R.drawable.ic_status_no_power_24dp);
            case 1:
                return ContextCompat.getDrawable(context, R.drawable.ic_battery_status_low_24dp);
            case 2:
                return ContextCompat.getDrawable(context, R.drawable.ic_status_in_use_24dp);
            case 3:
                return ContextCompat.getDrawable(context, R.drawable.ic_status_fw_candidate_24dp);
            case 4:
                return ContextCompat.getDrawable(context, R.drawable.ic_status_sending_24dp);
            case 5:
                return ContextCompat.getDrawable(context, R.drawable.ic_status_paired_mgmt_24dp);
            case 6:
                return ContextCompat.getDrawable(context, R.drawable.ic_status_paired_24dp);
            default:
                return null;
        }
    }

    /**
     * Returns false for a null status. Any non-zero availability value counts as an update,
     * whatever its sign.
     */
    public static boolean hasFirmwareUpdate(FirmwareUpdateStatus firmwareUpdateStatus) {
        return null != firmwareUpdateStatus
                && firmwareUpdateStatus.getUpdateAvailability() != 0;
    }
}
