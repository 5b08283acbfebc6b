/*
 * Builds a plain alert dialog whose title and message come from fixed string resources;
 * newInstance sets no arguments, so every instance shows the same text.
 */
package com.zendevan.components.weather;

import com.zendevan.earthmate.R;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

public class ErrorDialogFragment extends AppCompatDialogFragment {
    public static ErrorDialogFragment newInstance() {
        ErrorDialogFragment dialog = new ErrorDialogFragment();
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No buttons are added, so the user closes this dialog by cancelling it rather than by
        // pressing a button.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.dialog_forecast_add_error_title)
                .setMessage(R.string.dialog_forecast_add_error_message)
                .create();
    }
}
