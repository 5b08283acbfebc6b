/*
 * Supplies platform objects through a Context or the static Bluetooth lookup: the default adapter,
 * a BluetoothAdapterWrapper built from it, and the download and notification managers. The adapter
 * and wrapper methods form a chain, the second taking the first's possibly null result and always
 * producing a wrapper object.
 */
package com.zendevan.components.dagger.modules;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import app.wireless.NoWirelessAdapter;
import app.wireless.WirelessAdapterBase;
import com.zendevan.inreachcore.BluetoothAdapterWrapper;

public class ConnectivityModule {
    public BluetoothAdapter provideBluetoothAdapter(Context context) {
        // getDefaultAdapter returns null on devices without Bluetooth support, and
        // provideBluetoothAdapterWrapper handles that case.
        return BluetoothAdapter.getDefaultAdapter();
    }

    public BluetoothAdapterWrapper provideBluetoothAdapterWrapper(BluetoothAdapter bluetoothAdapter) {
        if (bluetoothAdapter == null) {
            return new NoWirelessAdapter();
        } else {
            return WirelessAdapterBase.create(bluetoothAdapter);
        }
    }

    public DownloadManager provideDownloadManager(Context context) {
        // getSystemService may return null; DownloadManagerFactory turns that null into a
        // NullPointerException, and NotificationManagerFactory does the same for the method below.
        return (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public NotificationManager provideNotificationManager(Context context) {
        return (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
