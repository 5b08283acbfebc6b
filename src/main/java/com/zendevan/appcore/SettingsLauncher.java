/*
 * Opens system settings screens by action string from an activity or a fragment, and catches
 * ActivityNotFoundException when nothing handles the action. Every failure is logged through
 * Timber. Only the Bluetooth settings action also shows a long toast. Location, Wi-Fi and any
 * other action fail with only the log entry.
 */
package com.zendevan.appcore;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zendevan.earthmate.R;

import timber.log.Timber;

public abstract class SettingsLauncher {
    public static void handleLaunchFailure(Context context, String action, ActivityNotFoundException e) {
        Timber.e(e, "Unable to launch system settings (%s)", action);

        // 0 means no message, which is the result for any action not listed below.
        int errorStringResource = 0;
        switch (action) {
            case Settings.ACTION_BLUETOOTH_SETTINGS:
                errorStringResource = R.string.fail_launch_bluetooth_settings;
                break;
            case Settings.ACTION_LOCATION_SOURCE_SETTINGS:  // fall through
            case Settings.ACTION_WIFI_SETTINGS:
                // No error message is shown for these
                break;
        }

        if (errorStringResource != 0) {
            Toast.makeText(context, errorStringResource, Toast.LENGTH_LONG).show();
        }
    }

    public static void launchForResult(Activity activity, String action, int requestCode) {
        final Intent intent = new Intent(action);
        try {
            // The requestCode comes back to the activity's onActivityResult.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            handleLaunchFailure(activity, action, e);
        }
    }

    public static void launchFromFragment(Fragment fragment, String action) {
        final Intent intent = new Intent(action);
        try {
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The fragment's activity supplies the context for the failure toast.
            handleLaunchFailure(fragment.getActivity(), action, e);
        }
    }
}
