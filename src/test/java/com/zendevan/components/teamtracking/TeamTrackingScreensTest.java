package com.zendevan.components.teamtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zendevan.components.MapmoreScreens;
import com.zendevan.components.iridium.IridiumService;
import com.zendevan.components.map.MapActivity;
import com.zendevan.components.map.MapScreenTestSupport;
import com.zendevan.components.messaging.MessagingAppStart;
import com.zendevan.components.pairing.PairingTestSupport;
import com.zendevan.earthmate.AppSignIn;
import com.zendevan.earthmate.R;
import com.zendevan.inreachcore.DeviceCoreStandIn;
import com.zendevan.inreachcore.TeamTrackingMember;
import com.zendevan.inreachcore.TeamTrackingState;
import com.zendevan.mapengine.StandInMapEngine;
import com.zendevan.mapengine.overlay.TeamTrackingOverlay;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TeamTrackingScreensTest {

    @Rule
    public final MapScreenTestSupport.Server m_server = new MapScreenTestSupport.Server();

    /**
     * A signed-in account's inReach with team tracking on connects once the map is open; the two
     * members it then reports show on the open map, and the first in the team list and its details;
     * the open map's own position follows the device's fixes. Both screens sort the team by name or
     * by the last update, and keep the choice.
     */
    @Test
    public void aTeamFromTheDeviceShowsOnTheOpenMapInTheListAndDetails() throws Exception {
        long imei = 300234010066666L;
        m_server.get().addDevice(m_server.get().account(AppSignIn.LOGIN), imei, 7);
        DeviceCoreStandIn device = MessagingAppStart.pairDevice(imei);
        // Team tracking on (configuration flag 0x80).
        device.addConfigurationFlags(0x80);
        MessagingAppStart.startApp();
        MapActivity map = MapScreenTestSupport.openMap(PairingTestSupport.signInWithDevice(m_server.get(), imei)).get();
        MessagingAppStart.startServices(IridiumService.class, TeamTrackingService.class);
        TeamTrackingState state = new TeamTrackingState("Hike");
        long now = System.currentTimeMillis() / 1000;
        state.addTeamMember("Alice", "300234010099999", 2, 45.5, -122.6, 1.5f, 90f, 120f, now);
        state.addTeamMember("Bob", "300234010099998", 2, 45.25, -122.25, 0f, 0f, 100f, now);
        PairingTestSupport.waitFor(() -> device.reportTeamTracking(state));

        StandInMapEngine.OverlayState[] team = new StandInMapEngine.OverlayState[1];
        PairingTestSupport.waitFor(() -> {
            for (long handle : MapScreenTestSupport.engineMap(map).overlays) {
                StandInMapEngine.OverlayState overlay = StandInMapEngine.overlay(handle);
                if (overlay.teamMembers.length == 2 && !overlay.hidden) {
                    team[0] = overlay;
                }
            }
            return team[0] != null;
        });
        List<String> onMap = new ArrayList<>();
        for (Object member : team[0].teamMembers) {
            TeamTrackingOverlay.TeamMember shown = (TeamTrackingOverlay.TeamMember) member;
            onMap.add(shown.getLabel() + " " + shown.getLatitude() + " " + shown.getLongitude());
        }
        assertEquals(Arrays.asList("Alice 45.5 -122.6", "Bob 45.25 -122.25"), onMap);
        // Two fixes of the device (each also reports its time): the map stays open, its own position following them.
        for (double[] fix : new double[][] {{45.75, -122.5}, {46.0, -122.75}}) {
            device.reportLocation(fix[0], fix[1]);
            PairingTestSupport.waitFor(() -> MapScreenTestSupport.annotatedAt(map, fix[0], fix[1]));
        }
        assertFalse(map.isFinishing());

        TeamListActivity list = Robolectric.buildActivity(TeamListActivity.class,
                MapScreenTestSupport.drawerItem(map, R.id.nav_team_tracking)).setup().get();
        ListView members = list.findViewById(R.id.map_team_members_list);
        assertEquals(2, members.getAdapter().getCount());
        assertTrue(MapScreenTestSupport.texts(members.getAdapter().getView(0, null, members)).contains("Alice"));
        members.performItemClick(null, 0, 0);

        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(TeamMemberDetailsActivity.class.getName(), details.getComponent().getClassName());
        TeamMemberDetailsActivity screen = Robolectric.buildActivity(TeamMemberDetailsActivity.class, details).setup().get();
        String shown = MapScreenTestSupport.texts(screen.findViewById(R.id.member_detail_coords));
        assertTrue(shown, shown.contains("N45\u00b030.0000\u2032 W122\u00b036.0000\u2032"));

        // Three members updated at different times, at both phone sizes: on the map's team panel and on the team
        // list a finger on Name lists them by name and on Time the latest update first, and Time is still the sort
        // when each screen starts again.
        TeamTrackingState three = new TeamTrackingState("Hike");
        three.addTeamMember("Anna", "300234010099997", 2, 45.5, -122.6, 0f, 0f, 100f, now - 600);
        three.addTeamMember("Bodil", "300234010099998", 2, 45.4, -122.5, 0f, 0f, 100f, now);
        three.addTeamMember("Carl", "300234010099999", 2, 45.3, -122.4, 0f, 0f, 100f, now - 300);
        PairingTestSupport.waitFor(() -> device.reportTeamTracking(three));
        List<String> byName = Arrays.asList("Name", "Anna", "Bodil", "Carl");
        List<String> byTime = Arrays.asList("Time", "Bodil", "Carl", "Anna");
        for (String size : new String[] {"w411dp-h891dp-port-xxhdpi", "w891dp-h411dp-land-xxhdpi"}) {
            RuntimeEnvironment.setQualifiers(size);
            ActivityController<MapActivity> mapScreen = MapScreenTestSupport.openMap(map.getIntent());
            assertEquals(byName, sortedBy(mapScreen.get(), R.id.team_member_sort_options, R.id.team_member_list, R.string.team_sort_name));
            assertEquals(byTime, sortedBy(mapScreen.get(), R.id.team_member_sort_options, R.id.team_member_list, R.string.team_sort_time));
            mapScreen.pause().stop().destroy();
            mapScreen = MapScreenTestSupport.openMap(map.getIntent());
            assertEquals(byTime, sortedBy(mapScreen.get(), R.id.team_member_sort_options, R.id.team_member_list, 0));

            Intent teamList = MapScreenTestSupport.drawerItem(mapScreen.get(), R.id.nav_team_tracking);
            ActivityController<TeamListActivity> listScreen = Robolectric.buildActivity(TeamListActivity.class, teamList).setup();
            assertEquals(byName, sortedBy(listScreen.get(), R.id.map_team_member_sort_radio, R.id.map_team_members_list, R.string.team_sort_name));
            assertEquals(byTime, sortedBy(listScreen.get(), R.id.map_team_member_sort_radio, R.id.map_team_members_list, R.string.team_sort_time));
            listScreen.pause().stop().destroy();
            listScreen = Robolectric.buildActivity(TeamListActivity.class, teamList).setup();
            assertEquals(byTime, sortedBy(listScreen.get(), R.id.map_team_member_sort_radio, R.id.map_team_members_list, 0));
            listScreen.pause().stop().destroy();
            mapScreen.pause().stop().destroy();
        }
    }

    /** The track of an address the team does not hold (no team reported yet): its details screen stays open. */
    @Test
    public void detailsOfAnAddressOutsideTheTeamStayOpen() throws Exception {
        MessagingAppStart.startApp();
        TeamMemberDetailsActivity screen = Robolectric.buildActivity(TeamMemberDetailsActivity.class,
                PairingTestSupport.intents().openTeamMemberDetails("300234010099999")).setup().get();
        // The last-update refresh runs at once from its timer's thread.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
    }

    /** Once three members are listed, a finger on the radio labelled label (none for 0); the checked radio's label, then the names as listed. */
    private static List<String> sortedBy(Activity screen, int groupId, int listId, int label) throws Exception {
        ListView members = screen.findViewById(listId);
        PairingTestSupport.waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 3);
        RadioGroup group = screen.findViewById(groupId);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton radio = (RadioButton) group.getChildAt(i);
            if (label != 0 && radio.getText().toString().equals(screen.getString(label))) {
                assertTrue(MapmoreScreens.inWindow(screen, radio));
                MapmoreScreens.touch(screen, radio, 0);
            }
        }
        List<String> shown = new ArrayList<>();
        shown.add(((RadioButton) screen.findViewById(group.getCheckedRadioButtonId())).getText().toString());
        for (int i = 0; i < 3; i++) {
            shown.add(((TeamTrackingMember) members.getAdapter().getItem(i)).name);
        }
        return shown;
    }
}
