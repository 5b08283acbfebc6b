/*
 * Static Bluetooth helpers for bonding, RFCOMM socket creation and the runtime permission lists to
 * request. Bond removal and socket creation look up methods by name through reflection, while bond
 * creation calls the public BluetoothDevice API directly. removeBond, createRfcommSocket and
 * bondDevice only forward to their counterparts.
 */
package com.zendevan.libcore;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;

import timber.log.Timber;

abstract public class BluetoothHelper {

    /**
     * getMethod finds only public methods; if the lookup or the call fails for any reason, the
     * exception is logged and false is returned instead of being thrown.
     */
    public static boolean removeBondReflective(BluetoothDevice device) {
        try {
            Method m = device.getClass().getMethod("removeBond");
            return (boolean) m.invoke(device);
        } catch (Exception e) {
            Timber.e(e, "Failed to invoke removeBond.");
            return false;
        }
    }

    public static boolean removeBond(BluetoothDevice device) {
        return removeBondReflective(device);
    }

    /**
     * Unlike removeBondReflective, lookup and call failures propagate to the caller; the int is
     * passed as is to createRfcommSocket(int).
     */
    public static BluetoothSocket createRfcommSocketReflective(BluetoothDevice device, final int uuid) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = device.getClass().getMethod("createRfcommSocket", int.class);
        return (BluetoothSocket) method.invoke(device, uuid);
    }

    public static BluetoothSocket createRfcommSocket(BluetoothDevice device, final int port) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return createRfcommSocketReflective(device, port);
    }

    public static boolean createBond(BluetoothDevice device) {
        return device.createBond();
    }

    public static boolean bondDevice(BluetoothDevice device) {
        return createBond(device);
    }

    public static Collection<String> getNotificationPermissions() {
        // Arrays.asList gives a fixed-size list, so callers cannot add to or remove from any of
        // these collections.
        return Arrays.asList(
                Manifest.permission.POST_NOTIFICATIONS
        );
    }

    public static Collection<String> getConnectPermissions() {
        // Below API 31 (Android S) the pair is BLUETOOTH_ADMIN plus ACCESS_FINE_LOCATION; from S
        // on it is BLUETOOTH_CONNECT plus BLUETOOTH_SCAN.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S ?
                Arrays.asList(
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                :
                Arrays.asList(
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_SCAN);
    }

    public static Collection<String> getScanPermissions() {
        // From S on, the scan list holds all four permissions.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S ?
                Arrays.asList(
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                :
                Arrays.asList(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.BLUETOOTH_ADMIN,
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_SCAN);
    }

}
