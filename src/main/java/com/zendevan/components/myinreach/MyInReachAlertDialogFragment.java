package com.zendevan.components.myinreach;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Warning dialog with a title, a message and one button. newInstance passes no arguments to the
 * fragment.
 */
public class MyInReachAlertDialogFragment extends AppCompatDialogFragment {
    public static MyInReachAlertDialogFragment newInstance() {
        return new MyInReachAlertDialogFragment();
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(t())
                .t(R.string.alarm_dialog_warning_title)
                .i(R.string.alarm_dialog_warning_message)
                .p(R.string.alarm_dialog_positive_button, null)
                .a();
    }
}
