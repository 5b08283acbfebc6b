/*
 * Runs an account sync from an invisible activity that only hosts dialogs. On first creation it
 * reads the stored username and picks one path: no username shows the no-account dialog, mobile
 * data shows the retry dialog, enabled cloud-storage acceptance shows the sync dialog, and
 * anything else opens the cloud storage screen. The dialog fragments call back through the three
 * listener interfaces. Completion, cancellation and dismissal finish the activity, as do retry or
 * dismiss requests carrying the error dialog's tag, while onRetry reopens the sync dialog. A
 * failed sync swaps the sync dialog for an error dialog in one transaction.
 */
package com.zendevan.earthmate.sync;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.LoginPreferences;
import com.zendevan.components.login.LogInManager;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;
import com.zendevan.earthmate.setup.SyncErrorDialogHelper;
import com.zendevan.earthmate.sync.cloudstorage.AcceptanceState;
import com.zendevan.earthmate.sync.cloudstorage.AcceptanceStore;
import com.zendevan.earthmate.sync.models.SyncError;

/**
 * Checks the connection state and either shows the sync dialog or informs the user
 * that sync can not proceed.
 *
 * The activity finishes itself when the sync operation is complete.
 */
public class ExploreAccountSyncActivity extends AppCompatActivity implements ExploreSyncRetryDialogFragment.Listener, SyncErrorDialogHelper.SyncErrorHost, ExploreSyncDialogFragment.Listener {

    /**
     * These fragment tags drive both the duplicate checks in the show methods and the tag
     * comparisons in the retry and dismiss callbacks, so each must stay distinct.
     */
    private static final String SYNC_DIALOG_TAG = "Sync Dialog";
    private static final String SYNC_ERROR_DIALOG_TAG = "Sync Error Dialog";
    private static final String MOBILEDATA_DIALOG_TAG = "Mobile Data Dialog";
    private static final String NO_ACCOUNT_DIALOG_TAG = "No Account Dialog";
    /**
     * Read only after the inject(this) call in onCreate; m_exploreAccountStore supplies the
     * username that decides which dialog appears.
     */
    IntentFactory activityIntents;
    LoginPreferences m_exploreAccountStore;
    LogInManager logInManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZendeVanApplication app = (ZendeVanApplication) getApplication();
        app.getApplicationComponent().inject(this);
        // The window is hidden because the activity only hosts dialog fragments, so the user sees
        // the dialogs and not an empty screen.
        setVisible(false);

        // A non-null bundle means recreation, when the fragment manager restores any dialog
        // already shown, so the choice of dialog is made only once.
        if (savedInstanceState == null) {
            final String username = m_exploreAccountStore.getUsername();
            if (username != null) {
                // Mobile data is checked before acceptance, so the retry dialog appears even when
                // acceptance is not Enabled. The acceptance branch starts another activity and
                // finishes this one.
                if (ExploreNetworkReachability.isOnMobileData(this)) {
                    showMobileDataDialog();
                } else if (AcceptanceStore.INSTANCE.getAcceptance(this) == AcceptanceState.Enabled) {
                    showSyncDialog();
                } else {
                    // Finishing right after starting the cloud storage screen removes this
                    // invisible host from the back stack.
                    startActivity(activityIntents.openCloudStorage());
                    this.finish();
                }
            } else {
                showNoAccountDialog();
            }
        }
    }

    @Override
    public void onRetryRequested(String tag) {
        // Only the error dialog's tag ends the activity; a request with any other tag does
        // nothing.
        if (tag.equals(SYNC_ERROR_DIALOG_TAG)) {
            this.finish();
            return;
        }
    }

    @Override
    public void onDismiss() {
        this.finish();
    }

    /**
     * The tag check keeps a second retry dialog from stacking on one that is already attached.
     */
    public final void showMobileDataDialog() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(MOBILEDATA_DIALOG_TAG) != null) {
            return;
        }
        DialogFragment dialog;
        dialog = ExploreSyncRetryDialogFragment.newInstance();
        dialog.setCancelable(true);
        dialog.show(fm, MOBILEDATA_DIALOG_TAG);
    }

    /**
     * Reached only from the no-username branch of onCreate, which runs only on first creation.
     */
    public final void showNoAccountDialog() {
        NoAccountDialogFragment dialog;
        dialog = new NoAccountDialogFragment();
        dialog.show(getSupportFragmentManager(), NO_ACCOUNT_DIALOG_TAG);
    }

    /**
     * Also reached from onRetry, so the tag check stops a retry from opening a second sync dialog
     * while one is still attached.
     */
    public final void showSyncDialog() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(SYNC_DIALOG_TAG) != null) {
            return;
        }
        DialogFragment dialog;
        dialog = ExploreSyncDialogFragment.newInstance();
        dialog.setCancelable(true);
        dialog.show(fm, SYNC_DIALOG_TAG);

    }

    @Override
    public void onSyncCancelled() {
        this.finish();
    }

    /**
     * Removing the sync dialog and adding the error dialog share one transaction, so both take
     * effect in a single commit. An authentication error gets this package's
     * SyncErrorDialogFragment, and every other code gets the one from SyncErrorDialogHelper. Both
     * are added under the error tag that onRetryRequested and onDismissRequested check.
     */
    @Override
    public void onSyncFailed(SyncError e) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment prev;
        DialogFragment dialog;
        FragmentTransaction ft = fm.beginTransaction();
        prev = fm.findFragmentByTag(SYNC_DIALOG_TAG);
        if (prev != null) {
            ft.remove(prev);
        }
        if (e.getErrorCode() == SyncError.SyncErrorCode.AuthenticationError) {
            dialog = SyncErrorDialogFragment.newInstance(e);
        } else {
            dialog = SyncErrorDialogHelper.SyncErrorDialogFragment.newInstance(e);
        }
        ft.add(dialog, SYNC_ERROR_DIALOG_TAG);
        ft.commit();
    }

    @Override
    public void onRetry() {
        showSyncDialog();
    }

    @Override
    public void onSyncComplete() {
        this.finish();
    }

    @Override
    public void onDismissRequested(String tag) {
        if (tag.equals(SYNC_ERROR_DIALOG_TAG)) {
            this.finish();
        }
    }

    /**
     * Tells the user that no account is stored. Both buttons and a cancel finish the host
     * activity, and the positive button first opens the login screen.
     */
    public static class NoAccountDialogFragment extends AppCompatDialogFragment {

        IntentFactory m_activityIntents;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            final ZendeVanApplication app = (ZendeVanApplication) context.getApplicationContext();
            app.getApplicationComponent().inject(this);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String msg = getString(R.string.sync_no_explore_account, getString(R.string.please));
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.no_explore_account_title))
                    .setMessage(msg)
                    .setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int button) {
                            getActivity().finish();
                        }
                    })
                    .setPositiveButton(getString(R.string.dialog_btn_show_logs), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int button) {
                            final Intent i = m_activityIntents.openLogin();
                            // FLAG_ACTIVITY_PREVIOUS_IS_TOP keeps this activity, which finishes
                            // right after, from counting as the top activity when the login intent
                            // is delivered.
                            i.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                            startActivity(i);
                            getActivity().finish();
                        }
                    });
            AlertDialog dialog = builder.create();
            // Outside touches can't dismiss the dialog, but back still cancels it, and onCancel
            // turns that into finishing the activity.
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            this.getActivity().finish();
        }
    }
}
