/*
 * Robolectric tests for what happens when a bonded Bluetooth device is paired and its identity is
 * known: the pairing resolver either records the device on the signed-in account or starts
 * ConflictActivity, and that screen's buttons act as the tests check. The setup bonds one shadow
 * device, waits for AsyncTask's pool to drain, then links the address to the IMEI in the identity
 * manager. Tests either sign in against a local server through signIn, whose server field the
 * @After method stops, or build the conflict screen straight from an intent. conflictScreen() runs
 * the resolver under an open help screen and polls the main looper until the conflict intent
 * appears.
 */
package com.zendevan.components.pairing.conflict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.AsyncTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;

import com.zendevan.appcore.UserType;
import com.zendevan.appcore.UserTypePrefs;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.login.LoggedInStatus;
import com.zendevan.components.login.LoginActivity;
import com.zendevan.components.map.MapActivity;
import com.zendevan.components.pairing.PairingTestSupport;
import com.zendevan.datacore.devices.WirelessIdentity;
import com.zendevan.earthmate.AppSignIn;
import com.zendevan.earthmate.HelpActivity;
import com.zendevan.earthmate.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import app.pairing.PairingResolver;
import app.pairing.WirelessIdentityManager;
import localserver.LocalServiceServer;

/** Pairing conflicts: the resolver's conflict opens the conflict screen, whose actions do what they say. */
@RunWith(RobolectricTestRunner.class)
public class ConflictFlowTest {
    /**
     * Bluetooth address shared by the shadow device, the registered identity and every conflict
     * intent; contactSupportKeepsTheDeviceAndOpensSignIn expects the logged-in status to report it
     * back.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";
    /**
     * IMEI carried by the identity, the server's device record and the conflict intents; several
     * tests expect getLoggedInStatus().deviceImei() to equal it.
     */
    private static final long IMEI = 300234010012345L;
    private BluetoothDevice device;
    /**
     * Assigned only in signIn, so it stays null in tests that never sign in, which is why stop
     * checks for null.
     */
    private LocalServiceServer server;

    @Before
    public void pairIdentifiedDevice() throws InterruptedException {
        BluetoothAdapter adapter = PairingTestSupport.bluetoothOn();
        device = ShadowBluetoothDevice.newInstance(ADDRESS);
        shadowOf(device).setName("inReach 12345678");
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadowOf(device).setCreatedBond(true);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        // The bonded device is the adapter's only bonded device, so the resolver sees exactly one
        // paired device.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // The app's start clears the stored device configurations in the background and closes
        // devices.db after it: let that end before the identity is written.
        ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Both conditions are needed: a task still waiting in the queue is not counted by
        // getActiveCount.
        PairingTestSupport.idleUntil(() -> background.getActiveCount() == 0 && background.getQueue().isEmpty());
        // The component is looked up by its provider name; the registered identity links ADDRESS
        // to IMEI before any test signs in.
        PairingTestSupport.<WirelessIdentityManager>component("wirelessIdentityManagerProvider")
                .register(WirelessIdentity.of(ADDRESS, IMEI));
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** Signs in while the device is paired; the account the server registered it to, if any, holds it. */
    private void signIn(String holder) throws Exception {
        server = AppSignIn.startServer();
        // With a null holder the server has no record of IMEI on any account, which is the case
        // newDeviceBecomesTheAccountsDevice checks.
        if (holder != null) {
            server.addDevice(server.account(holder), IMEI, 7);
        }
        AppSignIn.signIn(server);
    }

    @Test
    public void newDeviceBecomesTheAccountsDevice() throws Exception {
        signIn(null);
        // Resolving after a sign-in where no account holds the device; the assertion expects the
        // logged-in status to report IMEI afterwards.
        PairingTestSupport.<PairingResolver>component("pairingResolverProvider").resolvePairedRoles(PairingTestSupport.app());
        assertEquals(Long.valueOf(IMEI), PairingTestSupport.<LogInManager>component("logInManagerProvider").getLoggedInStatus().deviceImei());
    }

    @Test
    public void deviceRegisteredToAnotherAccountRaisesTheConflict() throws Exception {
        // The device is held by an account other than the one signed in, so the reason in the
        // started intent must name that case.
        signIn("other@localhost");
        assertEquals(ConflictReason.FIRST_PAIR_THEN_SIGN_IN_DIFFERENT_ACCOUNT_NO_DEVICE_ASSIGNED, conflictScreen().getIntent().getSerializableExtra("CONFLICT_REASON_KEY"));
    }

    /**
     * Opens the help screen, runs the resolver, then waits for a ConflictActivity intent: at most
     * 100 rounds, each idling the main looper and sleeping 50 ms when nothing started, so about 5
     * s in all. The help screen is then stopped and ConflictActivity is built from the captured
     * intent.
     */
    private ConflictActivity conflictScreen() {
        // The nav-drawer screen collects the conflict on a background dispatcher.
        ActivityController<HelpActivity> opened = Robolectric.buildActivity(HelpActivity.class, PairingTestSupport.intents().openHelp()).setup();
        HelpActivity screen = opened.get();
        PairingTestSupport.<PairingResolver>component("pairingResolverProvider").resolvePairedRoles(PairingTestSupport.app());
        Intent conflict = null;
        // getNextStartedActivity consumes each intent it returns, so intents for other activities
        // are skipped and the loop keeps waiting.
        for (int i = 0; i < 100 && (conflict == null || !conflict.getComponent().getClassName().equals(ConflictActivity.class.getName())); i++) {
            ShadowLooper.idleMainLooper();
            conflict = shadowOf(screen).getNextStartedActivity();
            if (conflict == null) {
                // Real time passes only when no intent arrived, which gives the background
                // dispatcher a chance to deliver the conflict.
                LockSupport.parkNanos(50_000_000L);
            }
        }
        assertEquals(ConflictActivity.class.getName(), conflict.getComponent().getClassName());
        // The conflict screen covers the drawer screen, which stops collecting conflicts (else its
        // collector, left running, would take the next test's conflict).
        opened.pause().stop();
        // setup() takes the conflict screen through create, start and resume, so its buttons exist
        // for the clicks that follow.
        return Robolectric.buildActivity(ConflictActivity.class, conflict).setup().get();
    }

    @Test
    public void deviceOfAnotherAccountTypeIsUnpairedFromTheConflictScreen() {
        // The user type is set before the resolver runs and no sign-in happens; the test expects
        // the resolver to report FIRST_SIGN_IN_FAILED_DEVICE_AVAILABILITY in that case.
        UserTypePrefs.INSTANCE.setUserType(PairingTestSupport.app(), UserType.OTHER);
        ConflictActivity conflict = conflictScreen();
        assertEquals(ConflictReason.FIRST_SIGN_IN_FAILED_DEVICE_AVAILABILITY, conflict.getIntent().getSerializableExtra("CONFLICT_REASON_KEY"));
        assertTrue(PairingTestSupport.texts(conflict).contains(conflict.getString(R.string.unable_to_connect_camera_id)));

        // Exit is expected to remove the bond (BOND_NONE), start MapActivity and finish the
        // conflict screen.
        PairingTestSupport.click(conflict, conflict.getString(R.string.exit));
        assertEquals(BluetoothDevice.BOND_NONE, device.getBondState());
        assertEquals(MapActivity.class.getName(), shadowOf(conflict).getNextStartedActivity().getComponent().getClassName());
        assertTrue(conflict.isFinishing());
    }

    /**
     * Builds the conflict screen directly from an intent carrying IMEI, ADDRESS and the given
     * reason, with no resolver run and no sign-in.
     */
    private ConflictActivity conflictScreen(ConflictReason reason) {
        return Robolectric.buildActivity(ConflictActivity.class,
                PairingTestSupport.intents().openPairingConflict(IMEI, ADDRESS, reason)).setup().get();
    }

    @Test
    public void contactSupportKeepsTheDeviceAndOpensSignIn() {
        ConflictActivity conflict = conflictScreen(ConflictReason.FIRST_SIGN_IN_FAILED_DEVICE_AVAILABILITY);
        // Contact support is expected to keep the device in the logged-in status and to start
        // LoginActivity for a result under LOGIN_AS_OWNER_REQUEST_CODE.
        PairingTestSupport.click(conflict, conflict.getString(R.string.contact_support));
        LoggedInStatus status = PairingTestSupport.<LogInManager>component("logInManagerProvider").getLoggedInStatus();
        assertEquals(Long.valueOf(IMEI), status.deviceImei());
        assertEquals(ADDRESS, status.deviceBluetoothAddress());
        ShadowActivity.IntentForResult signIn = shadowOf(conflict).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(ConflictActivity.LOGIN_AS_OWNER_REQUEST_CODE, signIn.requestCode);

        // A canceled sign-in leaves the conflict screen open; only RESULT_OK finishes it.
        shadowOf(conflict).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertFalse(conflict.isFinishing());
        shadowOf(conflict).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        assertTrue(conflict.isFinishing());
    }

    @Test
    public void buyingAnotherDeviceSignsOutAndPairsThisOne() {
        ConflictActivity conflict = conflictScreen(ConflictReason.FIRST_SIGN_IN_FAILED_DEVICE_AVAILABILITY);
        PairingTestSupport.click(conflict, conflict.getString(R.string.buy_device));
        LoggedInStatus status = PairingTestSupport.<LogInManager>component("logInManagerProvider").getLoggedInStatus();
        // A null explore account means the user is signed out, while the device's IMEI stays
        // recorded.
        assertNull(status.exploreAccount());
        assertEquals(Long.valueOf(IMEI), status.deviceImei());
        // The subscriptions poller is stopped on a background dispatcher before the main screen opens.
        Intent next = null;
        // Same polling as conflictScreen, here waiting for MapActivity.
        for (int i = 0; i < 100 && (next == null || !next.getComponent().getClassName().equals(MapActivity.class.getName())); i++) {
            ShadowLooper.idleMainLooper();
            next = shadowOf(conflict).getNextStartedActivity();
            if (next == null) {
                LockSupport.parkNanos(50_000_000L);
            }
        }
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(conflict.isFinishing());
    }

    @Test
    public void backStaysOnTheConflictScreen() {
        ConflictActivity conflict = conflictScreen(ConflictReason.NO_INTERNET);
        // With NO_INTERNET as the reason, back does not finish the screen.
        conflict.onBackPressed();
        assertFalse(conflict.isFinishing());
    }
}
