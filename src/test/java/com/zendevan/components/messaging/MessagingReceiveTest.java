/*
 * Drives the receive path under Robolectric: the paired device reports an InboundMessage, and the
 * app's IridiumService and MessagingEventService turn it into a stored message, a notification, an
 * unread-count broadcast, or a started activity. Each test pairs the device, then starts the app,
 * then starts the services, and only then reports the inbound message. Results arrive
 * asynchronously, so each check first polls with PairingTestSupport.waitFor and then reads the
 * NotificationManager shadow, a LocalBroadcastManager receiver, MessagesDatabase or the started
 * activities.
 */
package com.zendevan.components.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.components.iridium.IridiumService;
import com.zendevan.components.pairing.PairingTestSupport;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.earthmate.R;
import com.zendevan.inreachcore.DeviceCoreStandIn;
import com.zendevan.inreachcore.InboundMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/** Receiving: a message from the device, through the services the app starts, is stored unread, notified and counted; a remote command opens its notice. */
@RunWith(RobolectricTestRunner.class)
public class MessagingReceiveTest {

    @Test
    public void messageFromTheDeviceIsStoredNotifiedAndCounted() throws Exception {
        DeviceCoreStandIn device = DeviceCoreStandIn.pair(300234010055555L);
        Application app = MessagingAppStart.startApp();
        // Registered before the services start and before the message is reported, so a count
        // broadcast sent while the message is handled is not missed.
        AtomicInteger countChanges = new AtomicInteger();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { countChanges.incrementAndGet(); }
        }, new IntentFilter("com.zendevan.intent.action.MESSAGES_UNREAD_MESSAGE_COUNT_CHANGED"));
        MessagingAppStart.startServices(IridiumService.class, MessagingEventService.class);

        InboundMessage inbound = new InboundMessage();
        inbound.setAddress("ann@example.com");
        inbound.setAddressCode(-1);
        inbound.setMessageCode(InboundMessage.MtShortCode_TextMessage);
        inbound.setText("Made it to camp");
        // Identifier 4711 is the key getMessageByGuid looks up below, which ties the stored row to
        // this report.
        inbound.setIdentifier(4711L);
        inbound.setDate(new Date());
        device.reportInboundMessage(inbound);

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The test expects the messaging notification under id 3. It polls because delivery
        // through the services is asynchronous, and a single read made too early would find null.
        PairingTestSupport.waitFor(() -> shadowOf(notifications).getNotification(3) != null);
        Notification notification = shadowOf(notifications).getNotification(3);
        assertEquals("com.zendevan.CHANNEL_ID_MESSAGING", notification.getChannelId());
        assertEquals("Made it to camp", shadowOf(notification).getContentText().toString());
        assertEquals("New message", notification.tickerText.toString());
        // The check accepts any positive number of count broadcasts, not exactly one.
        assertTrue(countChanges.get() > 0);
        MessagesDatabase db = MessagesDatabase.openInstance(app);
        // The instance is released in finally, so a failed assertion does not skip the release.
        try {
            assertEquals(1, db.getUnreadCount());
            Message2 stored = db.getMessageByGuid(4711L);
            assertEquals("Made it to camp", stored.getText());
            // The sender is reached through the stored message's address id, whose recipient list
            // holds ann as its first entry.
            assertEquals("ann@example.com", db.getRecipients(stored.getAddressId()).get(0).getAddress());
        } finally {
            db.release();
        }
    }

    @Test
    public void remoteTrackingCommandFromTheDeviceOpensItsNotice() throws Exception {
        DeviceCoreStandIn device = DeviceCoreStandIn.pair(300234010055555L);
        Application app = MessagingAppStart.startApp();
        MessagingAppStart.startServices(IridiumService.class, MessagingEventService.class);
        InboundMessage command = new InboundMessage();
        // Only a message code and a date are set, with no text or address.
        command.setMessageCode(5);
        command.setDate(new Date());
        device.reportInboundMessage(command);

        // A one-element array lets the lambda hand back the matching intent, because locals
        // captured by a lambda must be effectively final.
        Intent[] notice = new Intent[1];
        PairingTestSupport.waitFor(() -> {
            // Each poll takes one started activity and passes over any that are not the notice.
            // The null check comes first, so getComponent is never called on a missing intent.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && RemoteControlNotificationActivity.class.getName().equals(next.getComponent().getClassName())) {
                notice[0] = next;
            }
            return notice[0] != null;
        });
        // The activity is built from the captured intent, so it sees that intent's extras. setup
        // takes it to resumed, after which its dialog is the latest one.
        Robolectric.buildActivity(RemoteControlNotificationActivity.class, notice[0]).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.tracking_will_be_started),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
