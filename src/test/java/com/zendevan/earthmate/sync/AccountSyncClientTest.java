/*
 * Runs ExploreSyncApiClient against a LocalServiceServer on a free port, building it through the
 * app's service builder, with a server account created for each test. service puts a bearer token
 * and the server's base URL into the service info. It then builds the sync API service on an
 * OkHttp client that carries ConvertMethodInterceptor. The client reports failure through
 * hasFailed and the SyncErrorHolder instead of throwing. The tests check both the client's answers
 * and the records the server stores.
 */
package com.zendevan.earthmate.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zendevan.components.web.ConvertMethodInterceptor;
import com.zendevan.components.web.SyncApiService;
import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.earthmate.sync.models.ContactsModels;
import com.zendevan.earthmate.sync.models.DeleteWaypointsModel;
import com.zendevan.earthmate.sync.models.SyncError;
import com.zendevan.earthmate.sync.models.WaypointsModel;
import com.zendevan.earthmate.sync.models.WaypointsResponseModel;

import localserver.LocalServiceServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import okhttp3.OkHttpClient;

/** Account sync calls against the local sync server, through the app's service builder. */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncClientTest {
    /**
     * The one device id used for every call in these tests.
     */
    private static final long IMEI = 300434060000001L;
    private LocalServiceServer server;
    private LocalServiceServer.Account account;
    private final OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(new ConvertMethodInterceptor()).build();

    @Before
    public void startServer() throws Exception {
        server = new LocalServiceServer(0).start();
        account = server.account("hiker@example.com");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private SyncApiService service(String accessToken) {
        // The Bearer prefix is added here, so callers pass the bare token.
        ExploreSyncApiServiceInfo info = ExploreSyncApiServiceInfo.create("Bearer " + accessToken, server.baseUrl());
        return new ExploreSyncApiServiceBuilder(httpClient, info).createSyncApiService();
    }

    @Test
    public void waypointsAndContactsMadeOnEitherSideShowOnTheOther() throws Exception {
        // Seeds the server side with one waypoint and one contact, stored directly before the
        // client signs in.
        server.putRecord(account, "Waypoints", new JSONObject().put("Name", "Summit").put("Latitude", 46.85)
                .put("Longitude", -121.76).put("IconIndex", 3).put("CreateDate", "2024-05-01T10:00:00Z")
                .put("ModifiedDate", "2024-05-01T10:00:00Z").put("HiddenOnDevice", false));
        server.putRecord(account, "Contacts", new JSONObject().put("FirstName", "Ana").put("LastName", "Ruiz")
                .put("Organization", "").put("Type", 0).put("Addresses", new org.json.JSONArray()));
        SyncErrorHolder errors = new SyncErrorHolder();
        ExploreSyncApiClient client = new ExploreSyncApiClient(service(server.signIn(account)), errors);

        // Both dates are the same instant in milliseconds since the epoch.
        Waypoint camp = new Waypoint(0, "Camp", 46.80, -121.70, 5, new Date(1714557600000L), new Date(1714557600000L),
                false, false, false, false);
        // Posting answers with the server's merged list: the seeded Summit comes first, and the
        // posted Camp is stored as the server's second record.
        WaypointsResponseModel response = client.postWaypoints(new WaypointsModel(IMEI, new ArrayList<>(Collections.singletonList(camp))));
        ContactsModels.ContactsResponseModel contacts = client.getContacts(IMEI);

        assertFalse(client.hasFailed());
        assertEquals(2, response.m_wptList.size());
        assertEquals("Summit", response.m_wptList.get(0).m_name);
        assertEquals("Camp", server.records(account, "Waypoints").getJSONObject(1).getString("Name"));
        assertEquals("Ana", contacts.Contacts.get(0).FirstName);

        // Reuses the id the server gave Summit; position, icon and dates are zero or null here.
        Waypoint summit = new Waypoint(response.m_wptList.get(0).m_id, "Summit", 0, 0, 0, null, null, false, false, true, false);
        assertTrue(client.postDeleteWaypoints(IMEI, new DeleteWaypointsModel(new ArrayList<>(Collections.singletonList(summit)))));
        // The delete leaves the server with only one waypoint record.
        assertEquals(1, server.records(account, "Waypoints").length());
        assertNull(errors.takeLastError());
    }

    @Test
    public void rejectedTokenFailsTheClientWithAnAuthenticationError() {
        SyncErrorHolder errors = new SyncErrorHolder();
        // A token the server never issued.
        ExploreSyncApiClient client = new ExploreSyncApiClient(service("AT-revoked"), errors);

        // getUser answers null and marks the client failed instead of throwing.
        assertNull(client.getUser());
        assertTrue(client.hasFailed());
        assertEquals(SyncError.SyncErrorCode.AuthenticationError, errors.takeLastError().getErrorCode());
    }

    @Test
    public void unreachableServerIsAnIoError() {
        // The server stops before anything connects: signIn still gives a token for the service,
        // but no request can reach the server.
        server.stop();
        SyncErrorHolder errors = new SyncErrorHolder();
        ExploreSyncApiClient client = new ExploreSyncApiClient(service(server.signIn(account)), errors);

        // The failed request yields null and an IOError, not an authentication error.
        assertNull(client.getDevice(IMEI));
        assertEquals(SyncError.SyncErrorCode.IOError, errors.takeLastError().getErrorCode());
    }
}
