package com.zendevan.components.teamtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zendevan.components.iridium.IridiumService;
import com.zendevan.components.map.MapActivity;
import com.zendevan.components.map.MapScreenTestSupport;
import com.zendevan.components.messaging.MessagingAppStart;
import com.zendevan.components.pairing.PairingTestSupport;
import com.zendevan.earthmate.AppSignIn;
import com.zendevan.earthmate.R;
import com.zendevan.inreachcore.DeviceCoreStandIn;
import com.zendevan.inreachcore.TeamTrackingState;
import com.zendevan.mapengine.StandInMapEngine;
import com.zendevan.mapengine.overlay.TeamTrackingOverlay;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
     * the open map's own position follows the device's fixes.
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
    }
}
