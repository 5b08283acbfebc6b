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
import android.os.Bundle;
import android.os.Looper;

import com.zendevan.appcore.SyncPrefs;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.earthmate.AppSignIn;
import com.zendevan.earthmate.R;
import com.zendevan.earthmate.sync.models.SyncError;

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

/** Account sync (J7) for a user signed in from the app's start: SyncService asks the framework, the framework runs the adapter. */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncJobTest {
    private static final long IMEI = 300434060000001L;
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServiceServer server;
    private Account account;
    private String authority;

    @Before
    public void signIn() throws Exception {
        server = AppSignIn.startServer();
        AppSignIn.signIn(server);
        account = AccountManager.get(app).getAccounts()[0];
        authority = ExploreAccountStubProvider.getAuthority(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The SyncService start the app asked for, run as the system runs it. */
    private SyncService startSyncService() {
        Intent start = null;
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (SyncService.class.getName().equals(started.getComponent().getClassName())) start = started;
        }
        assertNotNull("the app starts SyncService", start);
        return Robolectric.buildService(SyncService.class, start).create().startCommand(0, 1).get();
    }

    /** What the sync framework does with the request: binds the sync adapter service and runs a sync. */
    private AccountSyncAdapter adapter;

    private SyncResult frameworkRunsSync() {
        adapter = Robolectric.buildService(ExploreAccountSyncAdapterService.class).create().get().getSyncAdapter();
        SyncResult result = new SyncResult();
        adapter.onPerformSync(account, new Bundle(), authority, null, result);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void signedInUsersSyncBringsTheServersContactsToThePhone() throws Exception {
        server.addDevice(server.account(AppSignIn.LOGIN), IMEI, 7);
        server.putRecord(server.account(AppSignIn.LOGIN), "Contacts", new JSONObject().put("FirstName", "Ana").put("LastName", "Ruiz")
                .put("Organization", "").put("Type", 0).put("Addresses", new JSONArray()));
        startSyncService();
        assertTrue(ShadowContentResolver.getStatus(account, authority).syncRequests > 0);

        SyncResult result = frameworkRunsSync();
        assertFalse(result.toDebugString(), result.hasError());
        assertTrue(SyncPrefs.INSTANCE.getLastSyncTime(app) > 0);
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(sent -> app.getString(R.string.accountsync_completed_action).equals(sent.getAction())));

        // The first sync learns the device the account holds; the next one brings its data.
        frameworkRunsSync();
        MessagesDatabase messages = MessagesDatabase.openInstance(app);
        try {
            assertEquals("Ana", messages.getSyncedContacts(IMEI).get(0).getFirstName());
        } finally {
            messages.release();
        }
    }

    @Test
    public void rejectedTokenBroadcastsTheErrorAndRaisesTheNotification() throws Exception {
        startSyncService();
        server.stop();
        server = AppSignIn.startServer();

        SyncResult result = frameworkRunsSync();

        assertTrue(result.stats.numAuthExceptions > 0);
        Intent error = shadowOf(app).getBroadcastIntents().stream()
                .filter(sent -> "com.zendevan.intent.action.EXPLORE_ACCOUNTSYNC_ERROR".equals(sent.getAction())).findFirst().get();
        assertEquals(SyncError.SyncErrorCode.AuthenticationError,
                ((SyncError) error.getParcelableExtra("com.zendevan.intent.extra.EXPLORE_ACCOUNTSYNC_SYNC_ERROR")).getErrorCode());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(11));
    }
}
