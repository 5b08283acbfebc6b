package com.zendevan.earthmate.sync;

import android.accounts.Account;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.components.analytics.EarthmateAnalytics;
import com.zendevan.components.login.LogInManager;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;
import com.zendevan.earthmate.sync.models.SyncError;
import analytics.EventAnalytics;
import androidx.core.content.ContextCompat;

/**
 * A dialog to monitor and handle a sync request for Explore features
 */
public class ExploreSyncDialogFragment extends AppCompatDialogFragment {
    /**
     * Package-private so ExploreSyncDialogFragmentMembersInjector can assign them; they stay null
     * until onAttach injects this fragment, and onCreate and onDestroy need m_logInManager set.
     */
    ServiceIntentFactory m_serviceIntents;
    LogInManager m_logInManager;
    EventAnalytics eventAnalytics;

    public interface Listener {
        void onSyncCancelled();

        void onSyncComplete();

        void onSyncFailed(SyncError error);
    }

    public enum SyncState {
        Running,
        Complete,
        Cancelled,
        Error,
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, both on the application context; only the two
     * actions added to the filter in onCreate ever reach it.
     */
    private final BroadcastReceiver m_syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if(action == null) {
                return;
            }

            // The completed action comes from resources while the error action is a literal, so
            // each must match exactly what onCreate adds to the filter.
            if(action.equals(getString(R.string.accountsync_completed_action)) || action.equals("com.zendevan.intent.action.EXPLORE_ACCOUNTSYNC_ERROR")) {
                if(action.equals(getString(R.string.accountsync_completed_action))) {
                    handleSyncSuccess(ExploreSyncDialogFragment.this);
                }
                else if(action.equals("com.zendevan.intent.action.EXPLORE_ACCOUNTSYNC_ERROR")) {
                    SyncError error;
                    // An error broadcast without this extra is reported as InternalError.
                    if(intent.hasExtra("com.zendevan.intent.extra.EXPLORE_ACCOUNTSYNC_SYNC_ERROR")) {
                        SyncError extra = intent.getParcelableExtra("com.zendevan.intent.extra.EXPLORE_ACCOUNTSYNC_SYNC_ERROR");
                        error = extra;
                    }
                    else {
                        error = new SyncError(SyncError.SyncErrorCode.InternalError);
                    }
                    handleSyncError(ExploreSyncDialogFragment.this, error);
                }
            }
        }
    };
    /**
     * Starts as Running; notifyListener has no case for Running, so only a final outcome is passed
     * to the listener.
     */
    private SyncState m_syncState = SyncState.Running;
    private SyncError m_syncError = null;

    /**
     * Each entry point records the outcome, logs it to analytics and notifies the listener.
     */
    public static void handleSyncSuccess(ExploreSyncDialogFragment receiver) {
        receiver.onSyncSuccess();
    }

    public static void handleSyncError(ExploreSyncDialogFragment receiver, SyncError error) {
        receiver.onSyncError(error);
    }

    public static ExploreSyncDialogFragment newInstance() {
        return new ExploreSyncDialogFragment();
    }

    private void onSyncSuccess() {
        this.m_syncState = SyncState.Complete;
        eventAnalytics.logEvent(EarthmateAnalytics.Event.WebSyncSuccessful);
        notifyListener();
    }

    private void onSyncError(SyncError error) {
        // State and error are stored before notifying, so a later replay from onActivityCreated passes the same
        // error.
        this.m_syncState = SyncState.Error;
        this.m_syncError = error;
        // error must not be null here, since its code is read to choose the analytics parameter.
        EarthmateAnalytics.WebSyncParameter.WebSyncErrorCode errorCode = EarthmateAnalytics.WebSyncParameter.WebSyncErrorCode.Companion.fromSyncError(error.getErrorCode());
        eventAnalytics.logEventWithParameters(EarthmateAnalytics.Event.WebSyncFailed, errorCode);
        notifyListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Context appContext = getActivity().getApplicationContext();
        // The receiver must be unregistered on the application context where onCreate registered it;
        // unregistering a receiver that is not registered throws.
        appContext.unregisterReceiver(m_syncReceiver);

        // The login manager is disposed here, so nothing in this fragment may use it after onDestroy.
        this.m_logInManager.dispose();
    }

    @Override
    public void onDestroyView() {
        // The dialog's dismiss message is cleared before the superclass call, and only when getDialog()
        // returns a dialog and getRetainInstance() is true.
        if(getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }

        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String message = getString(R.string.syncing_data_loading, getString(R.string.explore_brand_name));
        Dialog progressDialog = new Dialog(getActivity());
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_progress_loading_indicator, null);
        TextView headerTextView = (TextView)customView.findViewById(R.id.loading_indicator_dialog_header);
        TextView bodyTextView = (TextView)customView.findViewById(R.id.loading_indicator_dialog_body);
        headerTextView.setText(getString(R.string.syncing_data));
        bodyTextView.setText(message);
        // The content description wraps the same message in the loading phrase, so it is read out
        // as a progress message.
        bodyTextView.setContentDescription(getString(R.string.loading_content_description, message));
        progressDialog.setContentView(customView);

        return progressDialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // notify listeners that the sync has already completed
        if(this.m_syncState != SyncState.Running) {
            // The listener may receive the same outcome twice: once when it was recorded, for
            // example by the immediate errors in onCreate, and again here.
            notifyListener();
        }
    }

    /**
     * Does nothing unless getActivity() returns an activity that implements Listener.
     */
    public final void notifyListener() {
        FragmentActivity activity = getActivity();
        if(activity != null && activity instanceof ExploreSyncDialogFragment.Listener) {
            ExploreSyncDialogFragment.Listener listener = (ExploreSyncDialogFragment.Listener)activity;
            switch(this.m_syncState) {
                case Cancelled:
                    listener.onSyncCancelled();
                    break;
                case Complete:
                    listener.onSyncComplete();
                    break;
                case Error:
                    listener.onSyncFailed(this.m_syncError);
                    break;
            }
        }
    }

    /**
     * Overwrites any earlier state, so a cancel after completion is reported as Cancelled.
     */
    public final void cancelSync() {
        this.m_syncState = SyncState.Cancelled;
        notifyListener();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // cancel any pending syncs
        Account account = this.m_logInManager.getSystemAccount();
        // Without a system account there is no sync to cancel, but the listener is still told the
        // sync was cancelled.
        if(account != null) {
            ContentResolver.cancelSync(account, ExploreAccountStubProvider.getAuthority(this.getContext()));
        }

        cancelSync();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Context app = context.getApplicationContext();
        ((ZendeVanApplication)app).getAppComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);         // retain this fragment if it gets restarted

        Context appContext = getActivity().getApplicationContext();

        // The receiver is registered before the service starts, so a fast completion or error
        // broadcast is not missed.
        IntentFilter filter = new IntentFilter();
        filter.addAction(getString(R.string.accountsync_completed_action));
        filter.addAction("com.zendevan.intent.action.EXPLORE_ACCOUNTSYNC_ERROR");
        // flag 4: receiver is not exported
        ContextCompat.registerReceiver(appContext, m_syncReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // No account gives InternalError and offline gives IOError; both are reported at once and
        // the service is never started.
        Account account = this.m_logInManager.getSystemAccount();
        if(account != null) {
            if(ExploreNetworkReachability.isNetworkConnected(getActivity())) {
                Intent syncIntent = this.m_serviceIntents.createSyncServiceIntent();
                appContext.startService(syncIntent);
            }
            else {
                onSyncError(new SyncError(SyncError.SyncErrorCode.IOError));
            }
        }
        else {
            onSyncError(new SyncError(SyncError.SyncErrorCode.InternalError));
        }
    }
}
