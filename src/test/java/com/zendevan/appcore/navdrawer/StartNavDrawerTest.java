/*
 * Drives the nav drawer of MapActivity, started with the intent that AppSignIn.signIn returns
 * against a LocalServiceServer. The first test waits for the drawer header to show the signed-in
 * login, then triggers every menu item in turn. For each one it checks that the started intent,
 * passed through AppSignIn.declared, names the expected activity class. The second test starts the
 * messaging app and MessagingEventService first, opens check-ins from the drawer, and waits for a
 * "Check-in 1" row to appear for an account that never saved any check-ins.
 */
package com.zendevan.appcore.navdrawer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.zendevan.components.accountandsync.AccountAndSyncActivity;
import com.zendevan.components.compass.CompassActivity;
import com.zendevan.components.map.MapActivity;
import com.zendevan.components.messaging.MessagesActivity;
import com.zendevan.components.messaging.MessagingAppStart;
import com.zendevan.components.messaging.MessagingEventService;
import com.zendevan.components.messaging.contacts.ContactsActivity;
import com.zendevan.components.messaging.history.HistoryDatePickerActivity;
import com.zendevan.components.messaging.sos.SOSConversationActivity;
import com.zendevan.components.myinreach.MyInReachActivity;
import com.zendevan.components.pairing.PairingTestSupport;
import com.zendevan.components.presets.CheckinsActivity;
import com.zendevan.components.presets.PresetsActivity;
import com.zendevan.components.routes.RoutesActivity;
import com.zendevan.components.teamtracking.TeamListActivity;
import com.zendevan.components.tracking.TrackingActivity;
import com.zendevan.components.waypoints.WaypointsActivity;
import com.zendevan.components.weather.WeatherActivity;
import com.zendevan.earthmate.AppSignIn;
import com.zendevan.earthmate.R;

import localserver.LocalServiceServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.Map;

/** The nav drawer: on the main screen after sign-in, the header names the account and each menu item opens its screen, declared in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class StartNavDrawerTest {
    private final LocalServiceServer server;

    public StartNavDrawerTest() throws Exception {
        server = AppSignIn.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void headerNamesTheAccountAndEachMenuItemOpensItsScreen() throws Exception {
        // LinkedHashMap keeps insertion order, so the items are triggered in the order listed.
        Map<Integer, Class<? extends Activity>> screens = new LinkedHashMap<>();
        screens.put(R.id.nav_account_settings, AccountAndSyncActivity.class);
        screens.put(R.id.nav_maps, MapActivity.class);
        screens.put(R.id.nav_messages, MessagesActivity.class);
        screens.put(R.id.nav_tracking, TrackingActivity.class);
        screens.put(R.id.nav_waypoints, WaypointsActivity.class);
        screens.put(R.id.nav_routes, RoutesActivity.class);
        screens.put(R.id.nav_compass, CompassActivity.class);
        screens.put(R.id.nav_history, HistoryDatePickerActivity.class);
        screens.put(R.id.nav_mymessage, MyInReachActivity.class);
        screens.put(R.id.nav_sos, SOSConversationActivity.class);
        screens.put(R.id.nav_team_tracking, TeamListActivity.class);
        screens.put(R.id.nav_weather, WeatherActivity.class);
        screens.put(R.id.nav_contacts, ContactsActivity.class);
        screens.put(R.id.nav_presets, PresetsActivity.class);
        screens.put(R.id.nav_checkins, CheckinsActivity.class);
        // setup moves the activity through creation to a resumed, visible state before any drawer
        // lookups.
        MapActivity main = Robolectric.buildActivity(MapActivity.class, AppSignIn.signIn(server)).setup().get();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        TextView heading = main.findViewById(R.id.nav_header_text);
        // The header fills in asynchronously. The loop idles the main looper until the header
        // reads the login or five seconds pass. contentEquals compares the CharSequence without
        // converting it, and the assertion that follows reports the text if it never arrives.
        for (long end = System.currentTimeMillis() + 5000; !AppSignIn.LOGIN.contentEquals(heading.getText()) && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals(AppSignIn.LOGIN, heading.getText().toString());
        // Clears the activities started during setup, so the first getNextStartedActivity in the
        // loop returns the drawer's intent.
        shadowOf(main).clearNextStartedActivities();

        for (Map.Entry<Integer, Class<? extends Activity>> item : screens.entrySet()) {
            // Performs the item's action with flags 0, as a tap on the item would.
            drawer.getMenu().performIdentifierAction(item.getKey(), 0);

            // The assertion message is the item's resource entry name, so a failure names the
            // drawer item, not just the class.
            Intent opened = AppSignIn.declared(shadowOf(main).getNextStartedActivity());
            assertEquals(main.getResources().getResourceEntryName(item.getKey()),
                    item.getValue().getName(), opened.getComponent().getClassName());
        }
    }

    @Test
    public void checkinsOpenFromTheDrawerForAnAccountThatNeverSavedAny() throws Exception {
        // The messaging app and its event service are started before the screen is built, around
        // the sign-in.
        MessagingAppStart.startApp();
        Intent signedIn = AppSignIn.signIn(server);
        MessagingAppStart.startServices(MessagingEventService.class);
        MapActivity main = Robolectric.buildActivity(MapActivity.class, signedIn).setup().get();
        // Drops intents started during setup, so the next started activity is the one for
        // check-ins.
        shadowOf(main).clearNextStartedActivities();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_checkins, 0);
        Activity checkins = Robolectric.buildActivity(CheckinsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Polls until any text on the check-ins screen contains "Check-in 1".
        PairingTestSupport.waitFor(() -> PairingTestSupport.texts(checkins).stream().anyMatch(t -> t.contains("Check-in 1")));
    }
}
