/*
 * Looks up the pairing help screen's two text views and its button from an activity by id. None of
 * them is checked, so an id missing from the layout leaves that field null.
 */
package com.zendevan.components.pairing;

import com.zendevan.earthmate.R;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

public class PairingHelpViews {

    final TextView compatibleDevicesTextView;
    final TextView garminSupportTextView;
    final Button goToExploreAppButton;

    public PairingHelpViews(Activity activity) {
        compatibleDevicesTextView = activity.findViewById(R.id.compatible_devices_textview);
        garminSupportTextView = activity.findViewById(R.id.garmin_support_textview);
        goToExploreAppButton = activity.findViewById(R.id.go_to_explore_app_button);
    }
}
