/*
 * Calls the app's sync REST clients against a LocalServiceServer listening on a free port, with a
 * new server for each test. A customer's sync info gives the sync URL, and the login client is
 * built on that URL. Creating an account turns on the info's Provisioned flag, and the user can
 * then be read with the same bearer token. Failures do not throw; they are left in a
 * SyncErrorHolder and read with takeLastError. The last test decodes user JSON directly with the
 * app's Moshi setup.
 */
package com.zendevan.earthmate.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zendevan.components.login.util.CreateExploreAccountResponse;
import com.zendevan.components.web.SyncApiFactory;
import com.zendevan.earthmate.sync.models.SyncError;
import com.zendevan.earthmate.sync.models.SyncInfoModel;
import com.zendevan.earthmate.sync.models.implementations.UserImpl;

import localserver.LocalServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import okhttp3.OkHttpClient;

/** The sync side of signing in: sync URL lookup, account creation, the user. */
@RunWith(RobolectricTestRunner.class)
public class AccountSignInSyncTest {
    private LocalServiceServer server;
    private final OkHttpClient httpClient = new OkHttpClient();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and baseUrl() gives the address the clients
        // use.
        server = new LocalServiceServer(0).start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void newAccountIsCreatedThenItsUserIsRead() {
        LocalServiceServer.Account account = server.account("new.user@example.com");
        // The server's sign-in token is sent as the value of a Bearer authorization header.
        String authorization = "Bearer " + server.signIn(account);
        SyncErrorHolder errors = new SyncErrorHolder();
        SyncInfoFetcher fetcher = new SyncInfoFetcher(SyncApiFactory.createSyncInfoService(httpClient, server.baseUrl()), errors);

        SyncInfoModel before = fetcher.getSyncInfo(UUID.fromString(account.customerId));
        // The login client is built on the SyncURL the server returned, not on the server's base
        // URL.
        SyncLoginRestClient login = new SyncLoginRestClient(SyncApiFactory.createSyncLoginService(httpClient, before.SyncURL), errors);
        CreateExploreAccountResponse created = login.createExploreAccount(authorization);

        assertFalse(before.Provisioned);
        assertTrue(created.getSuccessful());
        assertEquals(3, login.getAccountCreationStatus(authorization, created.getJobId()));
        // After account creation, the same customer's sync info reports Provisioned.
        assertTrue(fetcher.getSyncInfo(UUID.fromString(account.customerId)).Provisioned);
        assertEquals("new.user@example.com", login.getUser(authorization).login());
        // Nothing was recorded as an error at any step.
        assertNull(errors.takeLastError());
    }

    @Test
    public void unknownTokenGivesNoUserAndAnUnknownStatus() {
        SyncErrorHolder errors = new SyncErrorHolder();
        SyncLoginRestClient login = new SyncLoginRestClient(SyncApiFactory.createSyncLoginService(httpClient, server.baseUrl()), errors);

        // A token the server never issued gives STATUS_UNKNOWN and a null user instead of an
        // exception; the failure shows only in the error holder.
        assertEquals(SyncLoginRestClient.STATUS_UNKNOWN, login.getAccountCreationStatus("Bearer AT-unknown", 1));
        assertNull(login.getUser("Bearer AT-unknown"));
        assertEquals(SyncError.SyncErrorCode.AuthenticationError, errors.takeLastError().getErrorCode());
    }

    @Test
    public void userWhoseSettingTextHoldsABackslashIsRead() throws Exception {
        // The source's four backslashes become two in the JSON text, which Moshi decodes to the
        // single backslash expected below.
        UserImpl user = SyncApiFactory.createMoshi().adapter(UserImpl.class).fromJson("{\"DateActivated\":\"2024-01-01T00:00:00Z\","
                + "\"DisplayName\":\"Ana\",\"FirstName\":\"Ana\",\"LastName\":\"\",\"Login\":\"new.user@example.com\",\"Devices\":[],"
                + "\"ActivatedDevices\":[],\"Features\":[{\"Id\":\"Messaging\",\"Settings\":[{\"id\":\"Signature\",\"value\":\"Ana \\\\ Team 2\"}]}]}");

        assertEquals("Ana \\ Team 2", user.features().iterator().next().settings().iterator().next().value());
    }
}
