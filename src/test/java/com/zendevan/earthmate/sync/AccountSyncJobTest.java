/*
 * Signs a user in from the app's start and plays both halves of an account sync. startSyncService
 * runs the SyncService start the app recorded, and that start must ask the content resolver for a
 * sync. frameworkRunsSync creates the sync adapter service and runs onPerformSync the way the sync
 * framework would. The tests seed the local server, run one or two syncs, and check the
 * SyncResult, the broadcasts, the phone's databases and the server's records. The adapter static
 * is cleared before each test so that each test builds its adapter against the server started for
 * it.
 */
package com.zendevan.earthmate.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.zendevan.appcore.IntentFactoryImpl;
import com.zendevan.appcore.SyncPrefs;
import com.zendevan.components.pairing.PairingTestSupport;
import com.zendevan.components.waypoints.WaypointManager;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.datacore.waypoints.WaypointsDatabase;
import com.zendevan.earthmate.AppSignIn;
import com.zendevan.earthmate.R;
import com.zendevan.earthmate.sync.cloudstorage.CloudStorageActivity;
import com.zendevan.earthmate.sync.models.SyncError;
import com.zendevan.mapengine.GeoPoint;

import localserver.LocalServiceServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.stream.Collectors;

/** Account sync for a user signed in from the app's start: SyncService asks the framework, the framework runs the adapter. */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncJobTest {
    private static final long IMEI = 300434060000001L;
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServiceServer server;
    private Account account;
    private String authority;

    @Before
    public void signIn() throws Exception {
        // Each test is a new process: the adapter the service keeps for its process is made anew.
        ReflectionHelpers.setStaticField(ExploreAccountSyncAdapterService.class, "ms_syncAdapter", null);
        server = AppSignIn.startServer();
        AppSignIn.signIn(server);
        // Sign-in leaves the account in AccountManager; the first account is the one every sync
        // below runs for.
        account = AccountManager.get(app).getAccounts()[0];
        // The authority the syncs are requested for and run under.
        authority = ExploreAccountStubProvider.getAuthority(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The SyncService start the app asked for, run as the system runs it. */
    private SyncService startSyncService() {
        Intent start = null;
        // Drains every recorded service start and keeps the last SyncService one, skipping the
        // other services started at sign-in.
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (SyncService.class.getName().equals(started.getComponent().getClassName())) start = started;
        }
        assertNotNull("the app starts SyncService", start);
        // Runs create and then onStartCommand with flags 0 and start id 1, the way the system
        // delivers a start.
        return Robolectric.buildService(SyncService.class, start).create().startCommand(0, 1).get();
    }

    /** What the sync framework does with the request: binds the sync adapter service and runs a sync. */
    private AccountSyncAdapter adapter;

    private SyncResult frameworkRunsSync() {
        // The service is new on each run, but getSyncAdapter may hand back the adapter kept for
        // the process, which the @Before reset clears between tests.
        adapter = Robolectric.buildService(ExploreAccountSyncAdapterService.class).create().get().getSyncAdapter();
        SyncResult result = new SyncResult();
        // Runs synchronously with empty extras and no provider client, and fills result with its
        // counts and errors.
        adapter.onPerformSync(account, new Bundle(), authority, null, result);
        // Idles the main looper so that broadcasts and work the sync posted there have run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void signedInUsersSyncBringsTheServersContactsToThePhone() throws Exception {
        // Gives the signed-in server account a device with this IMEI and seeds a contact for it to
        // sync.
        server.addDevice(server.account(AppSignIn.LOGIN), IMEI, 7);
        server.putRecord(server.account(AppSignIn.LOGIN), "Contacts", new JSONObject().put("FirstName", "Ana").put("LastName", "Ruiz")
                .put("Organization", "").put("Type", 0).put("Addresses", new JSONArray()));
        startSyncService();
        // The service's start must have asked the resolver for a sync on this account and
        // authority.
        assertTrue(ShadowContentResolver.getStatus(account, authority).syncRequests > 0);

        SyncResult result = frameworkRunsSync();
        // toDebugString is the failure message, so a failed sync shows its counts.
        assertFalse(result.toDebugString(), result.hasError());
        // A finished sync stores a last sync time and broadcasts the completed action.
        assertTrue(SyncPrefs.INSTANCE.getLastSyncTime(app) > 0);
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(sent -> app.getString(R.string.accountsync_completed_action).equals(sent.getAction())));

        // The first sync learns the device the account holds; the next one brings its data.
        result = frameworkRunsSync();
        assertFalse(result.toDebugString(), result.hasError());
        MessagesDatabase messages = MessagesDatabase.openInstance(app);
        try {
            assertEquals("Ana", messages.getSyncedContacts(IMEI).get(0).getFirstName());
        } finally {
            // The database is released in finally, so a failed assertion still releases it.
            messages.release();
        }
    }

    @Test
    public void withCloudStorageOnAWaypointMadeOnEitherSideShowsOnTheOther() throws Exception {
        LocalServiceServer.Account serverAccount = server.account(AppSignIn.LOGIN);
        server.putRecord(serverAccount, "Waypoints", new JSONObject().put("Name", "Summit").put("Latitude", 46.85)
                .put("Longitude", -121.76).put("IconIndex", 3).put("CreateDate", "2024-05-01T10:00:00Z")
                .put("ModifiedDate", "2024-05-01T10:00:00Z").put("HiddenOnDevice", false));
        // The waypoint manager is taken from the app's components by name, so Camp is made the way
        // the app makes waypoints.
        WaypointManager waypoints = PairingTestSupport.component("waypointManagerProvider");
        waypoints.createNamedAtPoint("Camp", new GeoPoint(46.80, -121.70));
        // The consent screen's Enable stores the choice and starts the sync service.
        CloudStorageActivity consent = Robolectric.buildActivity(CloudStorageActivity.class,
                new IntentFactoryImpl(app, app.getResources()).openCloudStorage()).setup().get();
        PairingTestSupport.click(consent, "Enable Cloud Storage");
        startSyncService();

        // Two runs, as in the contacts test, with the checks made on the second.
        frameworkRunsSync();
        SyncResult result = frameworkRunsSync();

        assertFalse(result.toDebugString(), result.hasError());
        // Camp went up to the server, and Summit came down to the phone's visible waypoints.
        assertTrue(server.records(serverAccount, "Waypoints").toString().contains("\"Name\":\"Camp\""));
        assertTrue(WaypointsDatabase.loadVisibleWaypoints(app).stream().map(Waypoint::getName).collect(Collectors.toList())
                .contains("Summit"));
    }

    @Test
    public void rejectedTokenBroadcastsTheErrorAndRaisesTheNotification() throws Exception {
        // The sync is requested while the first server holds the sign-in; a new server then takes
        // its place, and the run below must meet a rejected token.
        startSyncService();
        server.stop();
        server = AppSignIn.startServer();

        SyncResult result = frameworkRunsSync();

        // The rejection is counted as an auth exception in the result.
        assertTrue(result.stats.numAuthExceptions > 0);
        Intent error = shadowOf(app).getBroadcastIntents().stream()
                .filter(sent -> "com.zendevan.intent.action.EXPLORE_ACCOUNTSYNC_ERROR".equals(sent.getAction())).findFirst().get();
        assertEquals(SyncError.SyncErrorCode.AuthenticationError,
                ((SyncError) error.getParcelableExtra("com.zendevan.intent.extra.EXPLORE_ACCOUNTSYNC_SYNC_ERROR")).getErrorCode());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The error must also leave a notification posted under id 11.
        assertNotNull(shadowOf(notifications).getNotification(11));
    }

    @Test
    public void syncOnWifiBeforeCloudStorageConsentOpensTheConsentAndCloses() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets a connected Wi-Fi network as active, with no cloud storage consent stored yet.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        ExploreAccountSyncActivity sync = Robolectric.buildActivity(ExploreAccountSyncActivity.class).setup().get();

        // Without consent, the sync screen opens the consent screen and finishes itself instead of
        // syncing.
        assertEquals(CloudStorageActivity.class.getName(), shadowOf(sync).getNextStartedActivity().getComponent().getClassName());
        assertTrue(sync.isFinishing());
    }
}
