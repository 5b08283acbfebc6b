package com.zendevan.components.pairing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.net.Uri;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.IntentFactoryImpl;
import com.zendevan.earthmate.R;

import org.robolectric.RuntimeEnvironment;

import localserver.LocalServiceServer;

/** Set-up shared by the pairing, plan and subscription tests: the app's intents, Bluetooth and the local server. */
public final class PairingTestSupport {
    private PairingTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The intents the app's screens build. */
    public static IntentFactory intents() {
        return new IntentFactoryImpl(app(), app().getResources());
    }

    /** Bluetooth on, with the scan, connect and location permissions held. */
    public static BluetoothAdapter bluetoothOn() {
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    /** The local server on the port the app's local_server_url names. */
    public static LocalServiceServer startServer() throws Exception {
        int port = Uri.parse(app().getString(R.string.local_server_url)).getPort();
        return new LocalServiceServer(port).start();
    }
}
