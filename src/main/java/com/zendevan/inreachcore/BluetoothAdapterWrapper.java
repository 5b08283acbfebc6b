/*
 * Abstracts the adapter: an enabled check, connecting by address, the paired-device set and a
 * state code.
 */
package com.zendevan.inreachcore;

import android.content.Context;

import java.util.Set;

public interface BluetoothAdapterWrapper {
    boolean isEnabled();
    boolean connect(String deviceAddress, Context context);
    Set getPairedDevices(Context context);
    int getState();
}
