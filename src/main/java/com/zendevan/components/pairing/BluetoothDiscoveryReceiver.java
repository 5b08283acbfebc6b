/*
 * Turns system Bluetooth broadcasts into calls on a BluetoothDiscoveryListener. A caller builds it
 * with a context, sets a delegate, then calls register. onReceive matches each broadcast action
 * and forwards its extras, wrapping any BluetoothDevice through BluetoothInReachDevice.wrap. Until
 * a delegate is set, every broadcast is dropped. unregister must run on the same context that
 * registered.
 */
package com.zendevan.components.pairing;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import app.wireless.BluetoothInReachDevice;

public class BluetoothDiscoveryReceiver extends BroadcastReceiver {

    /**
     * Shared by all instances. It holds the five actions onReceive handles: device found,
     * discovery started, discovery finished, adapter state change and bond state change.
     */
    private static final IntentFilter INTENT_FILTER;
    static
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        INTENT_FILTER = filter;
    }
    private final Context m_context;
    /**
     * Null until setDelegate runs. Each case reads it when a broadcast arrives, so replacing it
     * while registered takes effect on the next broadcast.
     */
    private BluetoothDiscoveryListener m_delegate;

    public BluetoothDiscoveryReceiver(Context context) {
        m_context = context;
    }

    public void register() {
        // Registered as exported, so broadcasts from outside the app can reach it as well as the
        // five system actions.
        ContextCompat.registerReceiver(m_context, this, INTENT_FILTER,
                Context.RECEIVER_EXPORTED);
    }

    public void setDelegate(BluetoothDiscoveryListener delegate) {
        m_delegate = delegate;
    }

    public void unregister() {
        // Must only follow register on the same context; the platform throws
        // IllegalArgumentException for a receiver that is not registered.
        m_context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case BluetoothDevice.ACTION_FOUND:
                if (m_delegate != null) {
                    BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    m_delegate.onDeviceFound(BluetoothInReachDevice.wrap(btDevice));
                }
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                if (m_delegate != null) {
                    m_delegate.onDiscoveryStarted();
                }
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                if (m_delegate != null) {
                    m_delegate.onDiscoveryFinished();
                }
                break;
            case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                if (m_delegate != null) {
                    BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Missing bond extras default to BOND_NONE, so an intent without them reports
                    // a change from none to none.
                    int newBondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                    int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE);

                    // A drop to BOND_NONE that carries the reason extra is only logged; the
                    // delegate gets the same call either way.
                    if (newBondState == BluetoothDevice.BOND_NONE && intent.hasExtra("android.bluetooth.device.extra.REASON")) {
                        int reason = intent.getIntExtra("android.bluetooth.device.extra.REASON", -1);
                        timber.log.Timber.d("Bond failed with reason %d", reason);
                    }

                    m_delegate.onBondStateChanged(BluetoothInReachDevice.wrap(btDevice), newBondState, previousBondState);
                }
                break;
            case BluetoothAdapter.ACTION_STATE_CHANGED:
                if (m_delegate != null) {
                    // Missing extras read as STATE_OFF. The callback takes the previous state
                    // first, unlike onBondStateChanged, which takes the new state first.
                    int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                    int previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF);
                    m_delegate.onAdapterStateChanged(previousState, bluetoothState);
                }
                break;
        }
    }
}
