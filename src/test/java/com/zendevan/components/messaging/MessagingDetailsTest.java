package com.zendevan.components.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;

import com.zendevan.components.messaging.referencepoint.SelectedPointDetailsActivity;
import com.zendevan.components.pairing.PairingTestSupport;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.earthmate.R;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.NamedLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Message and point details (J21). */
@RunWith(RobolectricTestRunner.class)
public class MessagingDetailsTest {

    @Test
    public void messageDetailsShowTheMessageAndDeleteIt() throws Exception {
        Application app = MessagingAppStart.startWithMessaging();
        Location camp = new Location("gps");
        camp.setLatitude(44.5);
        camp.setLongitude(-110.6);
        Message2 stored = MessagingAppStart.storeMessage(app, "Camp at the lake", true, camp, "dan@example.com");

        MessageDetailsActivity screen = Robolectric.buildActivity(MessageDetailsActivity.class,
                PairingTestSupport.intents().openRecord(stored.getTimeMillis())).setup().get();
        PairingTestSupport.waitFor(() -> app.getString(R.string.message_title).equals(String.valueOf(screen.getTitle())));
        assertTrue(screen.findViewById(R.id.message_view_details_view_on_map_button).isEnabled());

        screen.findViewById(R.id.message_view_details_delete_button).performClick();
        assertTrue(screen.isFinishing());
        MessagesDatabase db = MessagesDatabase.openInstance(app);
        try {
            assertNull(db.getMessageById(stored.getTimeMillis()));
        } finally {
            db.release();
        }
    }

    @Test
    public void pointDetailsOpenAMessageAboutThePoint() {
        Application app = MessagingAppStart.startWithMessaging();
        NamedLocation point = new NamedLocation("Trailhead", new GeoPoint(44.5, -110.6));
        SelectedPointDetailsActivity screen = Robolectric.buildActivity(SelectedPointDetailsActivity.class,
                PairingTestSupport.intents().openMapLayer(point)).setup().get();

        screen.findViewById(R.id.btnSendMessage).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewMessageActivity.class.getName(), next.getComponent().getClassName());
        MessageConfiguration config = next.getParcelableExtra(NewMessageActivity.NEW_MESSAGE_CONFIGURATION_KEY);
        assertEquals(44.5, config.getReferencePoint().getLatitude(), 1e-6);
        assertEquals(Integer.valueOf(8), config.getMessageCode());
    }
}
