package com.zendevan.components.iridium;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.zendevan.components.login.LogInManager;
import com.zendevan.components.login.LoggedInStatus;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.inreachcore.DeviceCoreStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Set-up shared by the device part's tests: a bonded inReach, the app's start of IridiumService, waits. */
public final class DeviceTestSupport {

    public static final String ADDRESS = "00:11:22:33:44:55";

    private static org.robolectric.android.controller.ServiceController<IridiumService> s_running;

    private DeviceTestSupport() {
    }

    public static ZendeVanApplication app() {
        return (ZendeVanApplication) RuntimeEnvironment.getApplication();
    }

    /** Bluetooth on, the permissions granted, and a device with this address bonded to the phone. */
    public static BluetoothDevice bond(String address, String name) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
        return device;
    }

    /**
     * The inReach with this IMEI is bonded and, as the getting-started screen stores it for a paired
     * device without an account, its address is the logged-in status (its IMEI not known yet).
     */
    public static DeviceCoreStandIn pairWithoutAccount(long imei) {
        bond(ADDRESS, "inReach Mini 2");
        DeviceCoreStandIn device = DeviceCoreStandIn.pair(imei);
        logInManager().setLoggedInStatus(LoggedInStatus.builder()
                .deviceBluetoothAddress(ADDRESS).deviceImei(null).exploreAccount(null).build());
        return device;
    }

    public static LogInManager logInManager() {
        return ReflectionHelpers.getField(app(), "m_logInManager");
    }

    /**
     * The process comes to the foreground: the app's ProcessLifecycleManager calls release(), which
     * starts the app's services; IridiumService is created from the intent it sent.
     */
    public static IridiumService startIridiumService() {
        ZendeVanApplication app = app();
        // Each test is a fresh process: the receiver and listeners an earlier test's service left on
        // the process-wide broadcast manager and device manager are dropped.
        if (s_running != null) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app).unregisterReceiver(
                    ReflectionHelpers.getField(s_running.get(), "m_broadcastReceiver"));
        }
        com.zendevan.sensorcore.iridium.IridiumManager existing = com.zendevan.sensorcore.iridium.IridiumManager.getInstance(null);
        if (existing != null) {
            com.zendevan.sensorcore.iridium.DeviceEventDispatcher.getListeners(existing.getEventHandler()).clear();
        }
        app.release();
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!IridiumService.class.getName().equals(intent.getComponent().getClassName()));
        s_running = Robolectric.buildService(IridiumService.class, intent).create().startCommand(0, 1);
        return s_running.get();
    }

    /**
     * Plays the phone's DownloadManager while it fetches the requests the app enqueued: each is
     * running, and its downloads provider tells its observers so. (Robolectric's download cursor
     * answers sizes to getLong only, so the app, which reads them with getInt, sees no byte counts.)
     */
    public static void downloadsRunning() {
        ZendeVanApplication app = app();
        org.robolectric.shadows.ShadowDownloadManager shadow = shadowOf(app.getSystemService(android.app.DownloadManager.class));
        for (long id = 0; id < 100; id++) {
            android.app.DownloadManager.Request request = shadow.getRequest(id);
            if (request != null && shadowOf(request).getStatus() != android.app.DownloadManager.STATUS_SUCCESSFUL) {
                shadowOf(request).setStatus(android.app.DownloadManager.STATUS_RUNNING);
                app.getContentResolver().notifyChange(android.net.Uri.parse("content://downloads/my_downloads/" + id), null);
            }
        }
    }

    /**
     * Plays the phone's DownloadManager for the requests the app enqueued: each file is fetched
     * from its URL (the local server), the download is marked successful, its file is served under
     * the download's content URI, and the completion is broadcast as the system does.
     */
    public static void completeDownloads() throws Exception {
        ZendeVanApplication app = app();
        android.app.DownloadManager manager = app.getSystemService(android.app.DownloadManager.class);
        org.robolectric.shadows.ShadowDownloadManager shadow = shadowOf(manager);
        if (PhoneDownloads.s_files.isEmpty()) {
            Robolectric.setupContentProvider(PhoneDownloads.class, "downloads");
        }
        for (long id = 0; id < 100; id++) {
            android.app.DownloadManager.Request request = shadow.getRequest(id);
            if (request == null || shadowOf(request).getStatus() == android.app.DownloadManager.STATUS_SUCCESSFUL) {
                continue;
            }
            java.io.File file = new java.io.File(app.getCacheDir(), "download-" + id);
            try (java.io.InputStream in = new java.net.URL(shadowOf(request).getUri().toString()).openStream()) {
                java.nio.file.Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
            PhoneDownloads.s_files.put(id, file);
            shadowOf(request).setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
            shadowOf(request).setTotalSize(file.length());
            shadowOf(request).setBytesSoFar(file.length());
            app.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
    }

    /** The system's downloads provider: serves each completed download's file by its id. */
    public static final class PhoneDownloads extends android.content.ContentProvider {
        static final java.util.Map<Long, java.io.File> s_files = new java.util.concurrent.ConcurrentHashMap<>();

        @Override public boolean onCreate() { return true; }
        @Override public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode)
                throws java.io.FileNotFoundException {
            java.io.File file = s_files.get(android.content.ContentUris.parseId(uri));
            if (file == null) {
                throw new java.io.FileNotFoundException(uri.toString());
            }
            return android.os.ParcelFileDescriptor.open(file, android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                String[] selectionArgs, String sortOrder) { return null; }
        @Override public String getType(android.net.Uri uri) { return "application/octet-stream"; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection,
                String[] selectionArgs) { return 0; }
    }

    /** Runs the main looper until the condition holds (device threads post to it), at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // The main looper's clock moves with real time, so delayed posts run as they would.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
