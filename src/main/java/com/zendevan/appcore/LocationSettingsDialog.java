package com.zendevan.appcore;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.zendevan.sensorcore.gps.LocationUtils;


import androidx.core.content.ContextCompat;
import timber.log.Timber;

/**
 * Dialog fragment that asks the user to change the location settings when the current location source is below the
 * requested minimum.
 */

public class LocationSettingsDialog extends AppCompatDialogFragment {
    public interface LocationSettingsListener {
        /**
         * Let context which implements this interface know that the location source has changed.
         */
        void onLocationSourceChanged(int newSource, int requestCode);
    }

    /**
     * Sources are compared as ints, with higher meaning better. The prompt shows below one
     * threshold and closes at or above another.
     */
    private static final String MIN_SOURCE_TO_DISMISS = "MIN_SOURCE_TO_DISMISS";
    private static final String CURRENT_SOURCE = "SOURCE";
    private static final String REQUEST_CODE = "REQUEST_CODE";

    private int m_minSourceToDismiss;
    private int m_currentSource;
    private LocationSettingsListener m_listener;

    /**
     * Opening settings does not dismiss the dialog here; updateSourceState does that once the
     * source is high enough.
     */
    private final View.OnClickListener m_onSettingsClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SettingsLauncher.launchFromFragment(LocationSettingsDialog.this, Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        }
    };

    /**
     * Any location-settings-changed broadcast triggers a recheck. updateSourceState ignores
     * broadcasts that leave the source unchanged.
     */
    private BroadcastReceiver m_settingsChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateSourceState();
        }
    };

    /**
     * Create a new location dialog fragment
     * @param requestCode to differentiate between callbacks
     */
    public static LocationSettingsDialog newInstance(int minSource, int currentSource, int requestCode) {
        // Values go into the arguments Bundle so w0 can read them back after recreation.
        Bundle args = new Bundle();
        args.putInt(MIN_SOURCE_TO_DISMISS, minSource);
        args.putInt(CURRENT_SOURCE, currentSource);
        args.putInt(REQUEST_CODE, requestCode);
        LocationSettingsDialog locationDialog = new LocationSettingsDialog();
        locationDialog.setArguments(args);
        return locationDialog;
    }

    /**
     * Prompt to change location source if the current source is below our expectation. This asks the user to go to the
     * settings app and change the settings so that we get a location source that is at least our requested minimum.
     * @return false if the user should not be prompted.
     */
    public static boolean showIfSourceLow(AppCompatActivity activity, int minSourceToRequest, int minSourceToDismiss, int requestCode) {
        // With minSourceToRequest 2 and minSourceToDismiss 3, a source of 1 shows the dialog, 2
        // keeps it open and 3 closes it.
        int currentSource = LocationUtils.determineLocationSource(activity);
        // Check if the location source is below the minimum source to request
        if (currentSource < minSourceToRequest) {
            Timber.d("Ask user to change location settings.");
            LocationSettingsDialog.newInstance(minSourceToDismiss, currentSource, requestCode).show(activity.getSupportFragmentManager(),
                    LocationSettingsDialog.class.getSimpleName());
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must stay paired with the registration in R0.
        requireContext().unregisterReceiver(m_settingsChangedReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checking before registering catches changes made while the receiver was unregistered,
        // such as in the settings screen.
        updateSourceState();
        IntentFilter intentFilter = new IntentFilter(com.zendevan.libcore.LocationUtils.getLocationModeChangedAction(requireContext()));
        // Registered as exported, so broadcasts from outside the app also reach it.
        ContextCompat.registerReceiver(requireContext(), m_settingsChangedReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity())
                        .setMessage(getTitleText())
                        .setIcon(R.drawable.ic_map_layers)
                        .setPositiveButton(R.string.ok, null);

        int themeRes = getThemeResource();
        // 0 means no theme resource; the builder is then left as built.
        if (themeRes != 0) {
            builder.setTitle(themeRes);
        }

        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Make the ok button open the location settings.
                Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                okButton.setOnClickListener(m_onSettingsClicked);

            }
        });

        return alertDialog;
    }

    public final void updateSourceState() {
        int newSource = LocationUtils.determineLocationSource(requireContext());
        // Acts only on change, so the first check compares against the source passed at creation.
        if (newSource != m_currentSource) {
            m_currentSource = newSource;
            Timber.d("Location Source Setting Changed %d", newSource);
            if (m_currentSource >= m_minSourceToDismiss) {
                // If the new source is sufficient dismiss the dialog.
                dismiss();
            }
            // The listener is told even when the dialog was just dismissed, and it gets the
            // request code from the arguments.
            if (m_listener != null) {
                // If there is a listener and the source has changed, let them know.
                m_listener.onLocationSourceChanged(newSource, requireArguments().getInt(REQUEST_CODE));
            }
        }
    }

    public String getTitleText() {
        String dialogTitleText;

        // With a GPS feature the message names the three setting choices; without one a separate
        // message is used.
        if (LocationUtils.hasGpsFeature(requireContext())) {
            String networkOnly = getString(R.string.setting_network_only);
            String networkAndSatellites = getString(R.string.setting_network_and_satellites);
            String satellitesOnly = getString(R.string.setting_satellites_only);
            dialogTitleText = getString(R.string.location_settings_message, networkOnly, networkAndSatellites, satellitesOnly);
        } else {
            dialogTitleText = getString(R.string.location_settings_message_no_gps);
        }

        return dialogTitleText;
    }

    public int getThemeResource() {
        // Only devices with a GPS feature use this resource; 0 means none.
        int theme = 0;
        if (LocationUtils.hasGpsFeature(requireContext())) {
            theme = 2131887008;
        }
        return theme;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Without this interface the dialog still works but sends no callbacks.
        if (context instanceof LocationSettingsListener) {
            m_listener = (LocationSettingsListener) context;
        } else {
            Timber.w("%s attached to context which does not implement %s", LocationSettingsDialog.class.getSimpleName(),
                    LocationSettingsListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int minSourceToDismiss = requireArguments().getInt(MIN_SOURCE_TO_DISMISS);
        int source = requireArguments().getInt(CURRENT_SOURCE);
        // Every recreation resets m_currentSource to the creation value, so a change already
        // reported before recreation is reported again on the next check.
        m_minSourceToDismiss = minSourceToDismiss;
        m_currentSource = source;
    }
}
