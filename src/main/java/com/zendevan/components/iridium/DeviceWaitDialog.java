/*
 * Shows an indeterminate progress spinner until the paired device is reachable, then dismisses
 * itself. While resumed it listens to IridiumManager for timestamps and to a local paired-device
 * broadcast. A timestamp, a Bluetooth connection found on resume, or a non-null wireless state
 * from the IridiumStatusSource each close it. Every dismissal is passed to the host activity as a
 * cancel when the activity implements OnCancelListener, and fields are injected in onAttach so
 * they are set before onResume registers anything.
 */
package com.zendevan.components.iridium;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.zendevan.earthmate.R;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.zendevan.appcore.IntentFactory;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.sensorcore.iridium.IridiumEventListener;
import com.zendevan.sensorcore.iridium.IridiumManager;

import javax.inject.Inject;

public class DeviceWaitDialog extends AppCompatDialogFragment {

    @Inject
    IntentFactory m_activityIntents;
    @Inject
    LocalBroadcastManager m_localBroadcastManager;
    @Inject
    IridiumStatusSource m_pairedInReachRolesProvider;

    /**
     * Any timestamp from the device counts as contact and dismisses the dialog at once.
     */
    private IridiumEventListener m_deviceEventListener = new IridiumEventListener() {
        @Override public void onTimestampReceived(long timestamp) {
            DeviceWaitDialog.this.dismiss();
        }
    };

    private final BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent gives a null action, which fails the equals check instead of throwing.
            String action = intent == null ? null : intent.getAction();
            if (getString(R.string.appcore_final_device_paired_event).equals(action)) {
                handleReadyBroadcast(DeviceWaitDialog.this);
            }
        }
    };

    public static void handleReadyBroadcast(DeviceWaitDialog dSelf) {
        dSelf.dismissWhenPaired();
    }

    /**
     * The arguments bundle is empty; the dialog takes no parameters.
     */
    public static DeviceWaitDialog newInstance() {
        Bundle args = new Bundle();
        DeviceWaitDialog dialog = new DeviceWaitDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes both registrations made in onResume, so neither callback can dismiss the dialog while
        // it is inactive.
        IridiumManager.getInstance(getActivity()).unregisterObserver(m_deviceEventListener);
        m_localBroadcastManager.unregisterReceiver(m_broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IridiumManager.getInstance(getActivity()).registerObserver(m_deviceEventListener);
        // The observer is registered before this check, so a timestamp that arrives right after it
        // still dismisses the dialog.
        if (IridiumManager.getInstance(getActivity()).isBluetoothConnected()) {
            dismiss();
        }

        m_localBroadcastManager.registerReceiver(m_broadcastReceiver, new IntentFilter(getString(R.string.appcore_final_device_paired_event)));
        // Checked after the receiver is registered, so a pairing state reached before registration
        // still closes the dialog without waiting for a broadcast.
        dismissWhenPaired();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog progressDialog = new ProgressDialog(getActivity(), getTheme());
        progressDialog.setTitle(R.string.device_wait_dialog_title);
        progressDialog.setMessage(getString(R.string.wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Touching outside cancels the dialog, which also leads through onDismiss.
        progressDialog.setCanceledOnTouchOutside(true);
        return progressDialog;
    }

    public final void dismissWhenPaired() {
        // Pairing is judged only by a non-null wireless state; no data is read from the broadcast
        // itself.
        if (m_pairedInReachRolesProvider.getWirelessState() != null) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Report every dismissal to the activity as a cancel
        if (getActivity() instanceof DialogInterface.OnCancelListener) {
            ((DialogInterface.OnCancelListener)getActivity()).onCancel(getDialog());
        }
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The application context must be a ZendeVanApplication or this cast throws; injection must
        // happen here because onResume and onPause use the injected fields.
        ZendeVanApplication application = (ZendeVanApplication) context.getApplicationContext();
        application.getApplicationComponent().inject(this);
    }
}
