/*
 * Shows a cancelable alert describing a sync error passed in through the fragment arguments, and
 * routes the user's choice back to the hosting activity. newInstance stores the error, and
 * onCreateDialog injects dependencies and reads the error back to set the title and message. The
 * two buttons lead to onCancel or onRetryClicked. Both paths dismiss the dialog and, if the
 * activity implements the sync error host interface, report the choice along with this fragment's
 * tag; retry also opens the login screen.
 */
package com.zendevan.earthmate.sync;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;
import com.zendevan.earthmate.setup.SyncErrorDialogHelper;
import com.zendevan.earthmate.sync.models.SyncError;

import javax.inject.Inject;

public final class SyncErrorDialogFragment extends AppCompatDialogFragment {

    /**
     * Bundle key under which newInstance stores the error and onCreateDialog reads it back.
     */
    private static String KEY_SYNC_ERROR  = "KEY_SYNC_ERROR";

    /**
     * Filled in by the injection call at the start of onCreateDialog, so onRetryClicked depends on
     * that having run first.
     */
    @Inject
    IntentFactory m_activityIntents;

    public static SyncErrorDialogFragment newInstance(final SyncError syncError) {
        final SyncErrorDialogFragment fragment = new SyncErrorDialogFragment();

        final Bundle args = new Bundle();
        // The error is kept in the arguments rather than a field because fragment arguments are
        // restored when the fragment is recreated, so onCreateDialog can still read it.
        args.putParcelable(KEY_SYNC_ERROR, syncError);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ((ZendeVanApplication) requireContext().getApplicationContext()).getApplicationComponent().inject(this);

        final SyncError syncError = requireArguments().getParcelable(KEY_SYNC_ERROR);
        return new AlertDialog.Builder(requireContext())
                .setCancelable(true)
                .setIcon(R.drawable.ic_error_outline_white_24dp)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The Cancel button reuses the cancellation path, so the host gets the
                        // same dismissal callback as when the dialog is canceled in other ways.
                        SyncErrorDialogFragment.this.onCancel(dialog);
                    }
                })
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SyncErrorDialogFragment.this.onRetryClicked();
                    }
                })
                .setMessage(syncError.getMessage(requireContext()))
                .setTitle(syncError.getTitle(requireContext()))
                .create();
    }

    public void onRetryClicked() {
        dismiss();

        // Call to the fragment host that this retry was requested for them to take action
        final androidx.fragment.app.FragmentActivity host = getActivity();
        if (host instanceof SyncErrorDialogHelper.SyncErrorHost) {
            ((SyncErrorDialogHelper.SyncErrorHost) host).onRetryRequested(getTag());
        }

        startActivity(m_activityIntents.openLogin());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        dismiss();

        // Call to the fragment host that this dismissal was requested for them to take action
        final androidx.fragment.app.FragmentActivity host = getActivity();
        if (host instanceof SyncErrorDialogHelper.SyncErrorHost) {
            ((SyncErrorDialogHelper.SyncErrorHost) host).onDismissRequested(getTag());
        }
    }

}
