/*
 * Dialog fragment that shows a fixed warning alert built from string resources, with a title, a
 * message and one positive button. The button has a null listener, so tapping it simply dismisses
 * the dialog.
 */
package com.zendevan.components.myinreach;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.zendevan.earthmate.R;

public class MyInReachAlertDialogFragment extends AppCompatDialogFragment {
    public static MyInReachAlertDialogFragment newInstance() {
        return new MyInReachAlertDialogFragment();
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireActivity throws IllegalStateException if the fragment is not attached when the
        // dialog is created.
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.alarm_dialog_warning_title)
                .setMessage(R.string.alarm_dialog_warning_message)
                .setPositiveButton(R.string.alarm_dialog_positive_button, null)
                .create();
    }
}
