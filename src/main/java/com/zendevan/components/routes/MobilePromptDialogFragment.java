/*
 * Builds the confirmation shown before a route is followed, or a waiting dialog, depending on a
 * flag passed to newInstance. The flag travels in the fragment's arguments bundle, so
 * onCreateDialog reads the same choice when the fragment is recreated. With the prompt, the region
 * resource picks the message and button text, and confirming hands the activity to the listener
 * from getConfirmation; without it, an indeterminate progress dialog with a waiting message is
 * shown and has no buttons.
 */
package com.zendevan.components.routes;

import com.zendevan.earthmate.R;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.zendevan.datacore.routes.RouteController;

public class MobilePromptDialogFragment extends RouteConfirmDialog {
    private static final String USE_MOBILE_PROMPT = "USE_MOBILE_PROMPT";

    /**
     * Use this instead of the constructor so the flag is stored in the arguments that
     * onCreateDialog reads.
     */
    public static MobilePromptDialogFragment newInstance(boolean useMobilePrompt) {
        MobilePromptDialogFragment dialog = new MobilePromptDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(USE_MOBILE_PROMPT, useMobilePrompt);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog;

        boolean useMobilePrompt = getArguments().getBoolean(USE_MOBILE_PROMPT);

        // Ask the user to confirm before following the route
        if (useMobilePrompt) {

            // Read from resources, so the region choice follows the device's resource
            // configuration, not a runtime setting.
            boolean isNorthAmerica = getResources().getBoolean(R.bool.is_north_america);

            int messageResId;
            int buttonLabelResId;
            // Message and button label depend on the region
            if (isNorthAmerica) {
                messageResId = R.string.mobilePromptNorthAmericaMessage;
                buttonLabelResId = R.string.route_follow_continue_txt;
            } else {
                messageResId = R.string.mobilePromptMessage;
                buttonLabelResId = R.string.startRouteMessageButton;
            }
            dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.route_follow_confirm_txt)
                    .setMessage(messageResId)
                    .setPositiveButton(buttonLabelResId, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The fragment is dismissed before the listener runs; a null listener
                            // means the user only closes the prompt.
                            dismiss();
                            RouteController.RouteListener confirm = getConfirmation();
                            if (null != confirm) {
                                confirm.onRouteEvent(getActivity());
                            }
                        }
                    })
                    .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancel only closes the dialog; no route listener is called.
                            dialog.dismiss();
                        }
                    })
                    .create();
        } else {
            // Otherwise show an indeterminate progress dialog while waiting
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.label_waitingForIridium));
            dialog = progressDialog;
        }

        return dialog;
    }
}
