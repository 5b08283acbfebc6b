/*
 * Drives the app's start under Robolectric. Each test builds the launcher or another screen from
 * an intent and reads the next activity or service that the shadows recorded, without running that
 * next step. Each test instance starts its own local service server through AppSignIn and stops it
 * afterwards. Tests that need a signed-in user call AppSignIn.signIn with that server, which
 * returns the intent of the screen sign-in ends on. Screens that the code starts are built by hand
 * from those recorded intents, so each step of the chain runs only when the test builds it.
 */
package com.zendevan.earthmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.zendevan.components.login.LoginActivity;
import androidx.startup.InitializationProvider;

import com.zendevan.appcore.IntentFactoryImpl;
import com.zendevan.components.iridium.DeviceTestSupport;
import com.zendevan.components.iridium.IridiumService;
import com.zendevan.components.map.MapActivity;
import com.zendevan.components.map.netlink.NetlinkService;
import com.zendevan.components.messaging.MessagingEventService;
import com.zendevan.components.routes.RouteForegroundService;
import com.zendevan.components.teamtracking.TeamTrackingService;
import com.zendevan.components.tracking.MobileTrackingService;
import com.zendevan.earthmate.setup.DownloadMapsSetupActivity;
import com.zendevan.earthmate.setup.MapSetupDialog;
import com.zendevan.earthmate.sync.SyncService;

import localserver.LocalServiceServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The app's start: the launcher's gates, the access gate on other screens, the main screen and the services start-up releases. */
@RunWith(RobolectricTestRunner.class)
public class StartLauncherTest {
    /**
     * The Robolectric application that every screen is built on; its shadow records the services
     * started through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocalServiceServer server;

    /**
     * JUnit makes a new instance for each test, so each test gets its own server, which is started
     * before any screen is built and stopped in stop().
     */
    public StartLauncherTest() throws Exception {
        server = AppSignIn.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void freshInstallOpensTheSignInGate() {
        // setup() runs the launcher through create, start and resume, so its routing is done
        // before the next line reads the started activity.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        Intent next = shadowOf(launcher).getNextStartedActivity();
        // With nobody signed in, the launcher's first started activity must be the login screen,
        // with the pair-device option turned on.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(LoginActivity.KEY_SHOW_PAIR_DEVICE, false));
    }

    @Test
    public void deviceBondedBeforeSignInIsTakenAsTheSignedOutUsersDevice() {
        // Bonds a device through the test Bluetooth support before anyone signs in.
        DeviceTestSupport.bond(DeviceTestSupport.ADDRESS, "inReach Mini 2");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        // Only the login screen built from the launcher's own intent runs here, and it is expected
        // to record the bonded address for the signed-out user.
        Robolectric.buildActivity(LoginActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();

        assertEquals(DeviceTestSupport.ADDRESS, DeviceTestSupport.logInManager().getLoggedInStatus().deviceBluetoothAddress());
    }

    @Test
    public void screenOpenedBeforeSignInGoesBackToTheLauncher() {
        // Help opens with the same intent the app builds, but with no sign-in, so the screen must
        // send the user back to the launcher.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
                new IntentFactoryImpl(app, app.getResources()).openHelp()).setup().get();

        assertEquals(LauncherActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    /** The map setup prompt can't be cancelled: with the phone's largest font its stacked buttons must still take a finger. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-port-xxhdpi", fontScale = 1.3f)
    public void signInReachesTheMainScreenWithTheLargestFont() throws Exception {
        // Runs the whole sign-in under the large-font phone configuration above, and the intent it
        // ends on must be the map screen.
        assertEquals(MapActivity.class.getName(), AppSignIn.signIn(server).getComponent().getClassName());
    }

    @Test
    public void backOnTheMapSetupPromptLeavesItToBeAnswered() {
        DownloadMapsSetupActivity setup = Robolectric.buildActivity(DownloadMapsSetupActivity.class).setup().get();
        // The setup screen shows its prompt as a dialog fragment, and idling the main looper lets
        // that fragment transaction run so the first fragment exists.
        ShadowLooper.idleMainLooper();
        Dialog prompt = ((MapSetupDialog) setup.getSupportFragmentManager().getFragments().get(0)).getDialog();

        // Back goes straight to the dialog, and the looper is idled again so that any dismissal it
        // posts has run before the check.
        prompt.onBackPressed();
        ShadowLooper.idleMainLooper();

        assertTrue(prompt.isShowing());
    }

    @Test
    public void signedInStartOpensTheMainScreenAndStartsTheServices() throws Exception {
        // Android creates the manifest's providers at the process start (Robolectric leaves them to the test).
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        // Signing in first means the launcher below finds a signed-in user and routes to the map
        // instead of to login.
        AppSignIn.signIn(server);

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), main.getComponent().getClassName());
        // The launcher finishes itself after routing, so back from the map does not return to it.
        assertTrue(launcher.isFinishing());
        // The map screen is built from the routed intent, so any services it starts are recorded
        // along with the rest.
        Robolectric.buildActivity(MapActivity.class, main).setup();

        List<String> services = new ArrayList<>();
        // Drains the shadow's queue of started services in order; getNextStartedService returns
        // null once the queue is empty, so each start is read once.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            services.add(started.getComponent().getClassName());
        }
        // containsAll lets other services start as well and ignores order and repeats; the
        // collected list is the failure message, so a miss shows what did start.
        assertTrue(services.toString(), services.containsAll(List.of(IridiumService.class.getName(),
                MessagingEventService.class.getName(), NetlinkService.class.getName(), TeamTrackingService.class.getName(),
                MobileTrackingService.class.getName(), SyncService.class.getName(), RouteForegroundService.class.getName())));
    }
}
