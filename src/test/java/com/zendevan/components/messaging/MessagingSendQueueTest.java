/*
 * Runs a message through LocationAwareMessageQueue with the app's services behind it.
 * IridiumService and MessagingEventService are started, and the test waits until IridiumManager
 * reports a connection. The queue is then built from the messaging service's own converter,
 * conversation manager and device configuration repository. A message stored as not sent is queued
 * and held while only a coarse location fix is offered; it reaches the paired device once a fine
 * fix arrives. Its stored status changes to sent only after a successful session result is passed
 * to IridiumManager's event handler.
 */
package com.zendevan.components.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Service;
import android.location.Location;

import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.iridium.IridiumService;
import com.zendevan.components.pairing.PairingTestSupport;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.datacore.messaging.Recipient;
import com.zendevan.datacore.messaging.RecipientFactory;
import com.zendevan.inreachcore.DeviceCoreStandIn;
import com.zendevan.inreachcore.MoSessionResult;
import com.zendevan.inreachcore.OutboundMessage;
import com.zendevan.sensorcore.iridium.IridiumManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Sending: a message that needs a location waits in the queue for a usable fix, goes to the device with it, and is marked sent on the device's acknowledgement. */
@RunWith(RobolectricTestRunner.class)
public class MessagingSendQueueTest {

    /**
     * Builds a gps Location at a fixed point with the given accuracy. The latitude 47.25 is later
     * checked on the stored message.
     */
    private static Location fix(float accuracyMeters) {
        Location location = new Location("gps");
        location.setLatitude(47.25);
        location.setLongitude(-122.5);
        location.setAccuracy(accuracyMeters);
        return location;
    }

    @Test
    public void messageWaitsForAUsableFixReachesTheDeviceAndIsMarkedSent() throws Exception {
        DeviceCoreStandIn device = MessagingAppStart.pairDevice(300234010077777L);
        Application app = MessagingAppStart.startApp();
        List<Service> services = MessagingAppStart.startServices(IridiumService.class, MessagingEventService.class);
        // The queue is built only after IridiumManager reports a connection.
        PairingTestSupport.waitFor(() -> IridiumManager.getInstance(app).isConnected());
        // The queue as the app builds it, from the messaging service's own converter and managers.
        Service messaging = services.get(1);
        // The fields are read by reflection so the queue shares the service's own instances. The
        // services.get(1) above depends on MessagingEventService being the second class passed to
        // startServices.
        LocationAwareMessageQueue queue = new LocationAwareMessageQueue(app, IridiumManager.getInstance(app),
                ReflectionHelpers.<MessageConverter>getField(messaging, "m_messageTypeConverter"),
                ReflectionHelpers.<ConversationManager>getField(messaging, "m_conversationManager"),
                ReflectionHelpers.<DeviceConfigurationRepository>getField(messaging, "m_deviceConfigurationManager"));

        MessagesDatabase db = MessagesDatabase.openInstance(app);
        try {
            ArrayList<Recipient> recipients = new ArrayList<>();
            recipients.add(new RecipientFactory().createRecipientFromUri(null, "ann@example.com"));
            // The group id comes from getOrCreateGroupId, so the message's address id points at
            // ann's recipient group.
            Message2 message = new Message2(db.getOrCreateGroupId(recipients), new Date(), Message2.createFlags(),
                    Message2.MS_NotSent, Message2.TYPE_NORMAL, "On my way", null, true);
            // GUID 4242 is set before the insert and the queueing. The outbound message and the
            // session result both carry this identifier.
            message.setMessageGuid(4242L);
            long id = db.insertMessage(message);
            queue.addMessage(message);

            // A 100 m fix: even after the main looper idles, the message must still be in the
            // queue.
            queue.onLocationChanged(fix(100f), 0);
            ShadowLooper.idleMainLooper();
            assertTrue("a fix worse than 30.48 m is not used", queue.containsMessage(message));

            // A 10 m fix is accepted: the message is sent, removed from the queue, and its stored
            // location takes this fix's latitude.
            queue.onLocationChanged(fix(10f), 0);
            PairingTestSupport.waitFor(() -> !device.getSentMessages().isEmpty());
            OutboundMessage sent = device.getSentMessages().get(0);
            assertEquals("On my way", sent.getText());
            assertEquals("the device's acknowledgements name the stored message", 4242L, sent.getIdentifier());
            assertTrue(!queue.containsMessage(message));
            assertEquals(47.25, db.getMessageById(id).getLocation().getLatitude(), 1e-6);

            // Handing the message to the device does not mark it sent; it stays MS_NotSent until
            // the acknowledgement below.
            assertEquals(Message2.MS_NotSent, db.getMessageById(id).getStatus());
            // The device reports the message's session delivered (the messaging server, response 2).
            IridiumManager.getInstance(app).getEventHandler().notifySendSucceeded(MoSessionResult.newInstance(4242L, 1,
                    MoSessionResult.ServerMessaging, MoSessionResult.MoSessionSucceeded, 0));
            // The status changes asynchronously after the result naming GUID 4242, so the test
            // polls until it reads MS_Sent.
            PairingTestSupport.waitFor(() -> db.getMessageById(id).getStatus() == Message2.MS_Sent);
        } finally {
            db.release();
        }
    }
}
