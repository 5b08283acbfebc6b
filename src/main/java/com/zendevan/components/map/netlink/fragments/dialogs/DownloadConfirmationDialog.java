package com.zendevan.components.map.netlink.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.zendevan.components.map.netlink.ValueProvider;
import com.zendevan.earthmate.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadConfirmationDialog extends AppCompatDialogFragment {

    public static final int DOWNLOAD_CONFIRMATION_DAE_GRID_UPGRADE = 0;
    private static final String KEY_CONFIRM_CODE = "confirmCode";
    private static final String KEY_PACKAGES = "packages";

    /**
     * The packages are copied into an ArrayList so the argument is Serializable for the Bundle,
     * and later changes to the caller's list do not reach the dialog.
     */
    public static DownloadConfirmationDialog newInstance(int confirmCode, List packages) {
        Bundle args = new Bundle();
        args.putInt(KEY_CONFIRM_CODE, confirmCode);
        args.putSerializable(KEY_PACKAGES, new ArrayList<>(packages));

        DownloadConfirmationDialog dialog = new DownloadConfirmationDialog();
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The confirm code picks the message. Any value other than the known codes throws, so a
        // new code needs its own case here.
        int confirmCode = getArguments().getInt(KEY_CONFIRM_CODE);
        switch (confirmCode) {
            case DOWNLOAD_CONFIRMATION_DAE_GRID_UPGRADE:

                return new AlertDialog.Builder(getContext())
                        .setMessage(R.string.dialog_confirm_dae_grid_title)
                        .setPositiveButton(R.string.download_button, m_onPositiveButtonPressed)
                        .setNegativeButton(R.string.cancel_button, null)
                        .create();

            default:
                throw new IllegalArgumentException("Invalid confirm code");
        }
    }

    /**
     * The receiver is looked up when the button is clicked, not when the dialog is attached.
     * Nothing happens if the context is not an ValueProvider or its observer is not a
     * ConfirmListener.
     */
    private DialogInterface.OnClickListener m_onPositiveButtonPressed = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            int confirmCode = getArguments().getInt(KEY_CONFIRM_CODE);
            // This is the same ArrayList stored by newInstance, read back from the arguments.
            List packages = (ArrayList) getArguments().getSerializable(KEY_PACKAGES);

            Context context = getContext();
            if (context instanceof ValueProvider) {
                Object observer = ((ValueProvider) context).provideValue();
                if (observer instanceof ConfirmListener) {
                    ((ConfirmListener) observer).onConfirmed(confirmCode, packages);
                }
            }
        }
    };

    /**
     * This is implemented by the observer of the hosting ValueProvider. The confirmCode is
     * passed back so one listener can serve several confirmation kinds.
     */
    public interface ConfirmListener {
        void onConfirmed(int confirmCode, List packages);
    }
}
