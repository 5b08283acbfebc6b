/*
 * Looks up and holds the pairing screen's views from an activity for PairingPresenter.
 * Construction fails when the layout lacks the required views.
 */
package com.zendevan.components.pairing;

import com.zendevan.earthmate.R;

import android.app.Activity;
import android.view.InflateException;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

public class PairingViews {

    final TextView instructionsTextView;
    final ContentLoadingProgressBar discoveryProgressBar;
    final RecyclerView deviceListRecyclerView;
    final View deviceListFrame;
    final AppCompatButton connectButton;
    final AppCompatButton activateButton;
    final TextView activateTv;
    final AppCompatButton laterButton;

    public PairingViews(Activity activity) {
        instructionsTextView = activity.findViewById(R.id.instructions_textview);
        discoveryProgressBar = activity.findViewById(R.id.discovery_progressbar);
        deviceListRecyclerView = activity.findViewById(R.id.device_list);
        deviceListFrame = activity.findViewById(R.id.device_list_frame);
        connectButton = activity.findViewById(R.id.connect_button);
        activateTv = activity.findViewById(R.id.activate_tv);
        activateButton = activity.findViewById(R.id.activate_button);
        laterButton = activity.findViewById(R.id.later_button);
        // Six views are required here. deviceListFrame and activateTv are not checked, but
        // PairingPresenter calls setVisibility on both, so layouts given to it must contain them
        // as well.
        if (instructionsTextView == null ||
                discoveryProgressBar == null ||
                deviceListRecyclerView == null ||
                connectButton == null ||
                activateButton == null ||
                laterButton == null) {
            // Failing here stops construction before any presenter touches a layout that lacks the
            // pairing views.
            throw new InflateException();
        }
    }
}
