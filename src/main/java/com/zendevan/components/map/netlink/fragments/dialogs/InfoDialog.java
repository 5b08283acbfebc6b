/*
 * Shows a single informational message about downloads with one OK button that closes it; it takes
 * no arguments, so newInstance only constructs it.
 */
package com.zendevan.components.map.netlink.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.zendevan.earthmate.R;

public class InfoDialog extends AppCompatDialogFragment {

    public static InfoDialog newInstance(){
        return new InfoDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.download_info_title)
                .setPositiveButton(R.string.orig_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing through the fragment also removes the fragment from its
                        // fragment manager, not just the alert window.
                        dismiss();
                    }
                })
                .create();
    }
}
