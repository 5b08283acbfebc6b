/*
 * Tells the user there is not enough storage, showing the amount passed to newInstance after
 * formatting it with FileSizes, under a fixed title and with an OK button that dismisses the
 * fragment. The amount is kept in the arguments bundle rather than a field, so it is still there
 * when the dialog is re-created.
 */
package com.zendevan.components.map.netlink.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.zendevan.components.map.netlink.FileSizes;
import com.zendevan.earthmate.R;

public final class InsufficientSpaceDialog extends AppCompatDialogFragment {

    /**
     * Bundle key that newInstance writes and onCreateDialog reads; both must use it for the value
     * to round-trip.
     */
    private static final String NEEDED_SPACE = "neededSpace";

    public static InsufficientSpaceDialog newInstance(long neededSpace){
        InsufficientSpaceDialog dialog = new InsufficientSpaceDialog();
        Bundle bundle = new Bundle();
        // This value is read back in onCreateDialog and formatted by FileSizes. A bundle
        // lacking it would yield 0.
        bundle.putLong(NEEDED_SPACE, neededSpace);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If the dialog is constructed directly instead of through newInstance, getArguments
        // returns null and this line throws.
        return new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.offline_maps_settings_nospace_1, FileSizes.formatFileSize(getContext(), getArguments().getLong(NEEDED_SPACE))))
                .setTitle(R.string.offline_maps_settings_nospace_title)
                .setPositiveButton(R.string.orig_ok, new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                })
                .create();
    }
}
