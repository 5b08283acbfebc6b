/*
 * Shows the dialog that goes with an automatic tracking command, which is sent to the device once
 * it connects. newInstance first lets a helper try to send a start command right away, and builds
 * a fragment only when that attempt does not succeed. onCreateDialog rebuilds the helper from the
 * fragment arguments, and the helper's command picks either a confirmation prompt or an
 * indeterminate progress dialog. onStart registers the helper's receivers and starts its send, and
 * onStop cancels the timer and unregisters them. The helper's completion callback cancels the
 * timer and closes the dialog.
 */
package com.zendevan.components.tracking;

import com.zendevan.earthmate.R;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class AutoSendTrackingDialogFragment extends TrackingConfirmationFragment {

    /**
     * Thirty seconds (30 * 1000 ms) that a stop tracking dialog waits before it closes itself and
     * reports tracking as stopped.
     */
    private static final long TIMEOUT_MS = 30 * 1000;

    /**
     * Argument key for whether a start command asks the user to confirm instead of showing
     * progress.
     */
    private static final String USE_MOBILE_PROMPT = "USE_MOBILE_PROMPT";

    private InReachAutoSendTrackingOnConnectHelper m_helper;
    /**
     * The helper calls this when its send finishes; cancelling the timer first keeps the timeout
     * task from firing after the dialog is gone.
     */
    private final InReachAutoSendTrackingOnConnectHelper.CompletionListener m_helperCallback = new InReachAutoSendTrackingOnConnectHelper.CompletionListener() {
        @Override
        public void onComplete() {
            m_timer.cancel();
            AutoSendTrackingDialogFragment.this.dismiss();
        }
    };

    /**
     * Not final because onStart replaces it.
     */
    private Timer m_timer = new Timer();

    public static AutoSendTrackingDialogFragment newInstance(final Context contractContext, final boolean shouldUseMobilePrompt, TrackingSettings trackingSettings) {
        AutoSendTrackingDialogFragment dialogFragment = null;
        final Bundle args = InReachAutoSendTrackingOnConnectHelper.createArgsBundle(InReachAutoSendTrackingOnConnectHelper.Command.StartTracking, trackingSettings);
        final InReachAutoSendTrackingOnConnectHelper helper = new InReachAutoSendTrackingOnConnectHelper(contractContext, args);
        // When trySendOnConnect returns true no dialog is needed and the method returns null, so
        // callers must check the result before showing it.
        if (!helper.trySendOnConnect()) {
            dialogFragment = new AutoSendTrackingDialogFragment();
            // The prompt flag goes into the same bundle that holds the helper's command, so
            // onCreateDialog can read both from getArguments.
            args.putBoolean(USE_MOBILE_PROMPT, shouldUseMobilePrompt);
            dialogFragment.setArguments(args);
        }
        return dialogFragment;
    }

    @Override
    public void onStart() {
        super.onStart();

        // m_helper is created in onCreateDialog; while it is still null nothing is registered or
        // sent.
        if (m_helper != null) {
            if (m_helper.getCommand() == InReachAutoSendTrackingOnConnectHelper.Command.StopTracking) {
                // A timer cancelled in onStop cannot be scheduled again
                m_timer.cancel();
                m_timer = new Timer();
                // After TIMEOUT_MS the task closes the dialog and, if callbacks are available,
                // reports tracking as stopped even though the helper never completed.
                m_timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        TrackingFragmentCallbacks.TrackCallbacks callbacks = getConfirmation();
                        AutoSendTrackingDialogFragment.this.dismiss();
                        if (callbacks != null) {
                            callbacks.onTrackingStopped();
                        }
                    }
                }, TIMEOUT_MS);
            }

            // Registration here is undone in onStop, so each started period registers once and
            // unregisters once.
            m_helper.registerReceivers(requireContext());
            m_helper.autoSendOnConnect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        m_timer.cancel();
        m_helper.unregisterReceivers(requireContext());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = requireContext();
        Dialog dialog = null;
        // The helper reads its command and tracking settings from the arguments that newInstance
        // stored.
        m_helper = new InReachAutoSendTrackingOnConnectHelper(context, getArguments());
        m_helper.setCallback(m_helperCallback);

        InReachAutoSendTrackingOnConnectHelper.Command command = m_helper.getCommand();
        switch (command) {
            case StartTracking:
                final Bundle args = getArguments();
                final boolean shouldUseMobilePrompt = args.getBoolean(USE_MOBILE_PROMPT);
                // With the prompt, tracking start is reported only after the user presses the
                // confirm button; without it, only a progress message is shown while the helper
                // sends.
                if (shouldUseMobilePrompt) {
                    int message;
                    int ok;
                    // A resource boolean picks a different pair of warning text and confirm label;
                    // the title and the cancel button stay the same.
                    if (getResources().getBoolean(R.bool.isLightGen2)) {
                        message = R.string.tracking_start_mobile_light_warning;
                        ok = R.string.tracking_start_confirm_mobile_light;
                    } else {
                        message = R.string.tracking_start_mobile_warning;
                        ok = R.string.tracking_start_confirm_mobile;
                    }
                    dialog = new androidx.appcompat.app.AlertDialog.Builder(context)
                            .setTitle(R.string.tracking_start_title)
                            .setMessage(message)
                            .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The dialog closes before the listener is told, and when
                                    // there is no listener the confirmation is simply dropped.
                                    dismiss();
                                    TrackingFragmentCallbacks.TrackCallbacks callbacks = getConfirmation();
                                    if (callbacks != null) {
                                        callbacks.onTrackingStartConfirmed();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Cancel only closes the dialog and reports nothing.
                                    dialogInterface.dismiss();
                                }
                            })
                            .create();
                } else {
                    dialog = new ProgressDialog(context);
                    ((ProgressDialog)dialog).setIndeterminate(true);
                    ((ProgressDialog)dialog).setMessage(getString(R.string.sendscreen_sending_list));
                }
                break;
            // A stop command always gets a progress dialog; its timeout is set up in onStart.
            case StopTracking:
                dialog = new ProgressDialog(context);
                ((ProgressDialog)dialog).setIndeterminate(true);
                ((ProgressDialog)dialog).setMessage(getString(R.string.sendscreen_sending_list_stop_tracking));
                break;
        }
        return dialog;
    }

}
