/*
 * Alert dialog offering to retry a failed sync. The attaching activity is captured as the Listener
 * when it implements that interface. The Retry and Cancel buttons forward to onRetry and onDismiss
 * when a listener was captured. Cancelling the dialog, for example by a back press, finishes the
 * activity instead.
 */
package com.zendevan.earthmate.sync;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.zendevan.earthmate.R;

import timber.log.Timber;

public class ExploreSyncRetryDialogFragment extends AppCompatDialogFragment {

    public interface Listener {
        void onRetry();

        void onDismiss();
    }

    public static ExploreSyncRetryDialogFragment newInstance() {
        return new ExploreSyncRetryDialogFragment();
    }

    /**
     * Stays null when the activity does not implement Listener; both button handlers check for
     * null before calling it.
     */
    private Listener m_listener;

    public static Listener getListener(ExploreSyncRetryDialogFragment fragment) {
        return fragment.m_listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.sync_failed_title))
                .setMessage(getString(R.string.sync_failed_body))
                .setPositiveButton(getString(R.string.sync_retry_action), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getListener(ExploreSyncRetryDialogFragment.this) != null) {
                            getListener(ExploreSyncRetryDialogFragment.this).onRetry();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getListener(ExploreSyncRetryDialogFragment.this) != null) {
                            getListener(ExploreSyncRetryDialogFragment.this).onDismiss();
                        }
                    }
                });

        Dialog dialog = builder.create();
        // Outside touches are ignored, so the activity finish in onCancel comes from other cancel
        // paths, such as a back press.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Button clicks dismiss the dialog without cancelling it, so they never reach this finish
        // call.
        getActivity().finish();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.m_listener = (Listener)activity;
        }
        catch(ClassCastException e) {
            Timber.d("Attached activity does not implement the listener interface");
        }
    }
}
