/*
 * Shows a one-button alert and asks the confirmation callbacks to stop tracking whenever the
 * dialog is dismissed, whether through the OK button or some other way.
 */
package com.zendevan.components.tracking;

import com.zendevan.earthmate.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Dialog for indicating that we are stopping tracking.
 */
public class StopTrackingDialogFragment extends TrackingConfirmationFragment {

    @Override
    public Dialog onCreateDialog(final Bundle savedInstance) {
        return new androidx.appcompat.app.AlertDialog.Builder(requireActivity())
                .setMessage(R.string.device_enabling)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                })
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, so each way of closing the dialog sends the stop request.
        getConfirmation().stopTracking();
    }

    /**
     * Holds a static factory; newInstance returns a new fragment without arguments.
     */
    public abstract static class StopTrackingDialogFactory {
        /**
         * Create a new instance of the stop tracking dialog.
         *
         */
        public static StopTrackingDialogFragment newInstance() {

            return new StopTrackingDialogFragment();
        }
    }
}
