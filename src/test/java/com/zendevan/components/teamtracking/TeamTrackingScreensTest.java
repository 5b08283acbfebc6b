package com.zendevan.components.teamtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.zendevan.components.iridium.IridiumService;
import com.zendevan.components.map.MapActivity;
import com.zendevan.components.map.MapScreenTestSupport;
import com.zendevan.earthmate.R;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.inreachcore.DeviceCoreStandIn;
import com.zendevan.inreachcore.TeamTrackingState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TeamTrackingScreensTest {

    @Rule
    public final MapScreenTestSupport.Server m_server = new MapScreenTestSupport.Server();

    /** The process comes to the foreground: the Application starts its services. */
    private static void startServices(ZendeVanApplication app) {
        app.release();
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            String name = started.getComponent().getClassName();
            if (name.equals(IridiumService.class.getName())) {
                Robolectric.buildService(IridiumService.class, started).create().startCommand(0, 1);
            } else if (name.equals(TeamTrackingService.class.getName())) {
                Robolectric.buildService(TeamTrackingService.class, started).create().startCommand(0, 1);
            }
        }
    }

    @Test
    public void aTeamMemberFromTheDeviceShowsInTheListAndItsDetails() throws Exception {
        ZendeVanApplication app = (ZendeVanApplication) RuntimeEnvironment.getApplication();
        MapActivity map = MapScreenTestSupport.openMap(m_server).get();
        startServices(app);
        TeamTrackingState state = new TeamTrackingState("Hike");
        state.addTeamMember("Alice", "300234010099999", 2, 45.5, -122.6, 1.5f, 90f, 120f,
                System.currentTimeMillis() / 1000);
        for (int i = 0; i < 200 && !DeviceCoreStandIn.get().reportTeamTracking(state); i++) {
            Thread.sleep(50);
        }
        for (int i = 0; i < 200 && TeamTrackingRepository.readState(app).members.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        TeamListActivity list = Robolectric.buildActivity(TeamListActivity.class,
                MapScreenTestSupport.drawerItem(map, R.id.nav_team_tracking)).setup().get();
        ListView members = list.findViewById(R.id.map_team_members_list);
        assertEquals(1, members.getAdapter().getCount());
        assertTrue(MapScreenTestSupport.texts(members.getAdapter().getView(0, null, members)).contains("Alice"));
        members.performItemClick(null, 0, 0);

        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(TeamMemberDetailsActivity.class.getName(), details.getComponent().getClassName());
        TeamMemberDetailsActivity screen = Robolectric.buildActivity(TeamMemberDetailsActivity.class, details).setup().get();
        String shown = MapScreenTestSupport.texts(screen.findViewById(R.id.member_detail_coords));
        assertTrue(shown, shown.contains("N45\u00b030.0000\u2032 W122\u00b036.0000\u2032"));
    }
}
