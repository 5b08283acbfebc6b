package com.zendevan.components.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.widget.Button;

import com.zendevan.components.MapmoreScreens;
import com.zendevan.components.iridium.IridiumService;
import com.zendevan.components.map.MapActivity;
import com.zendevan.components.map.MapScreenTestSupport;
import com.zendevan.components.messaging.referencepoint.SelectedPointDetailsActivity;
import com.zendevan.components.pairing.PairingTestSupport;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.earthmate.R;
import com.zendevan.inreachcore.DeviceCoreStandIn;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.NamedLocation;
import com.zendevan.sensorcore.iridium.IridiumManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Message and point details. */
@RunWith(RobolectricTestRunner.class)
public class MessagingDetailsTest {

    /**
     * On a phone held in landscape, with an inReach that navigates: the message, its mini map and
     * the Delete, View on map and Navigate buttons, each tapped by a finger.
     */
    @Test
    @Config(qualifiers = "w891dp-h411dp-land-xxhdpi")
    public void messageDetailsShowTheMessageAndDeleteIt() throws Exception {
        // Pairing is done by hand, not with startAppWithDevice, so the flag can be added after
        // pairing and before the app starts.
        DeviceCoreStandIn device = MessagingAppStart.pairDevice(300234010055555L);
        device.addConfigurationFlags(0x20); // navigation features
        Application app = MessagingAppStart.startApp();
        MessagingAppStart.startServices(IridiumService.class, MessagingEventService.class);
        // The device calls below need the app's Iridium link, so the test waits until it connects.
        PairingTestSupport.waitFor(() -> IridiumManager.getInstance(app).isConnected());
        // The device reports the same spot that the stored message carries.
        device.reportLocation(44.5, -110.6);
        Location camp = new Location("gps");
        camp.setLatitude(44.5);
        camp.setLongitude(-110.6);
        Message2 stored = MessagingAppStart.storeMessage(app, "Camp at the lake", true, camp, "dan@example.com");

        // The record is opened by the message's time in milliseconds, which serves as its id.
        MessageDetailsActivity screen = MapmoreScreens.open(MessageDetailsActivity.class,
                PairingTestSupport.intents().openRecord(stored.getTimeMillis()));
        // The title is set once the message has loaded, so it is polled before the fields are
        // read.
        PairingTestSupport.waitFor(() -> app.getString(R.string.message_title).equals(String.valueOf(screen.getTitle())));
        assertTrue(MapScreenTestSupport.texts(screen.findViewById(R.id.message_view_details_info_field_1)).contains("Camp at the lake"));
        assertTrue(MapmoreScreens.inWindow(screen, screen.findViewById(R.id.message_view_details_info_field_1)));
        assertTrue(MapmoreScreens.inWindow(screen, screen.findViewById(R.id.message_view_details_mini_map_view)));

        Button viewOnMap = screen.findViewById(R.id.message_view_details_view_on_map_button);
        assertEquals("View on map", viewOnMap.getText().toString());
        // Earlier starts are cleared so that the next started activity is the one View on map
        // opens.
        shadowOf(app).clearNextStartedActivities();
        MapmoreScreens.touch(screen, viewOnMap, 0);
        MapActivity map = MapScreenTestSupport.openMap(shadowOf(screen).getNextStartedActivity()).get();
        // The map must be centred on the message's location to within one millionth of a degree.
        assertEquals(44.5, MapScreenTestSupport.mapView(map).getProjection().getCenter().getLatitude(), 1e-6);
        assertEquals(-110.6, MapScreenTestSupport.mapView(map).getProjection().getCenter().getLongitude(), 1e-6);

        Button navigate = screen.findViewById(R.id.message_view_details_navigate_button);
        assertEquals("Navigate", navigate.getText().toString());
        MapmoreScreens.touch(screen, navigate, 0);
        // The screen's route manager is read directly; the touch on Navigate must leave a route
        // active.
        assertTrue(screen.m_routeManager.getStatus().isActive());

        Button delete = screen.findViewById(R.id.message_view_details_delete_button);
        assertEquals("Delete", delete.getText().toString());
        MapmoreScreens.touch(screen, delete, 0);
        // Delete finishes the screen, and the message must then be gone from the store.
        assertTrue(screen.isFinishing());
        MessagesDatabase db = MessagesDatabase.openInstance(app);
        try {
            assertNull(db.getMessageById(stored.getTimeMillis()));
        } finally {
            db.release();
        }
    }

    /** On a phone held upright: Navigate shows, and a finger on Send message opens a message about the point. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
    public void pointDetailsOpenAMessageAboutThePoint() {
        // No device is paired here; only the messaging service runs.
        Application app = MessagingAppStart.startWithMessaging();
        NamedLocation point = new NamedLocation("Trailhead", new GeoPoint(44.5, -110.6));
        SelectedPointDetailsActivity screen = MapmoreScreens.open(SelectedPointDetailsActivity.class,
                PairingTestSupport.intents().openSelectedPointDetails(point));

        Button navigate = screen.findViewById(R.id.btnNavigateTo);
        assertEquals("Navigate", navigate.getText().toString());
        assertTrue(MapmoreScreens.inWindow(screen, navigate));

        Button send = screen.findViewById(R.id.btnSendMessage);
        assertEquals("Send message", send.getText().toString());
        MapmoreScreens.touch(screen, send, 0);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewMessageActivity.class.getName(), next.getComponent().getClassName());
        // The configuration arrives as a parcelable extra, and its reference point must match the
        // point's latitude.
        MessageConfiguration config = next.getParcelableExtra(NewMessageActivity.NEW_MESSAGE_CONFIGURATION_KEY);
        assertEquals(44.5, config.getReferencePoint().getLatitude(), 1e-6);
        assertEquals(Integer.valueOf(8), config.getMessageCode());
    }
}
