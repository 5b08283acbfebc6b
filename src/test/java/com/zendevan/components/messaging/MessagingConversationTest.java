package com.zendevan.components.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.zendevan.components.MapmoreScreens;
import com.zendevan.components.pairing.PairingTestSupport;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.earthmate.R;
import com.zendevan.inreachcore.DeviceCoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** View a conversation and reply. */
@RunWith(RobolectricTestRunner.class)
public class MessagingConversationTest {

    /**
     * The two tests share openMarkReadAndReply and differ only in the screen qualifiers.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
    public void conversationOpensMarksReadAndSendsReply() throws Exception {
        openMarkReadAndReply();
    }

    @Test
    @Config(qualifiers = "w891dp-h411dp-land-xxhdpi")
    public void replyIsSentInLandscape() throws Exception {
        openMarkReadAndReply();
    }

    /** A conversation longer than the screen is opened and replied to by a finger: an empty reply is refused. */
    private static void openMarkReadAndReply() throws Exception {
        DeviceCoreStandIn device = MessagingAppStart.startAppWithDevice(300234010077777L);
        Application app = RuntimeEnvironment.getApplication();
        Message2 received = null;
        // Fifteen received messages to one address fill a single thread; only the last one is kept
        // for the unread checks.
        for (int i = 0; i < 15; i++) {
            received = MessagingAppStart.storeMessage(app, "Camp at the lake " + i, true, null, "cora@example.com");
        }
        assertTrue(isUnread(app, received));
        ConversationActivity screen = Robolectric.buildActivity(ConversationActivity.class,
                PairingTestSupport.intents().openConversation(received.getAddressId())).setup().get();

        ListView messages = screen.findViewById(R.id.listView);
        // The list loads in the background, and 15 rows means every stored message is shown.
        PairingTestSupport.waitFor(() -> messages.getAdapter().getCount() == 15);
        assertEquals("cora@example.com", screen.getTitle().toString());
        // Opening the thread is expected to have cleared the unread flag of its last message.
        assertTrue(!isUnread(app, received));

        Button send = screen.findViewById(R.id.send_button);
        assertEquals("Send message", send.getText().toString());
        assertEquals("Include location", screen.findViewById(R.id.include_location_button).getContentDescription());
        // The first touch comes while the text is still empty and must give the empty-message
        // toast instead of a send.
        MapmoreScreens.touch(screen, send, 0);
        assertEquals(app.getString(R.string.errorEmptyMessageBodyNotAllowed), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.message_edit_text)).setText("See you there");
        MapmoreScreens.touch(screen, send, 0);

        PairingTestSupport.waitFor(() -> messages.getAdapter().getCount() == 16);
        PairingTestSupport.waitFor(() -> device.getSentMessages().size() == 1);
        assertEquals("See you there", device.getSentMessages().get(0).getText());
    }

    @Test
    public void locationChoiceIsKeptPerConversation() throws Exception {
        Application app = MessagingAppStart.startWithMessaging();
        long threadId = MessagingAppStart.storeMessage(app, "Where are you?", true, null, "gus@example.com").getAddressId();
        ConversationActivity screen = Robolectric.buildActivity(ConversationActivity.class,
                PairingTestSupport.intents().openConversation(threadId)).setup().get();
        // The starting value is read instead of assumed, so the test holds whatever default the
        // screen uses and checks only that it flips.
        boolean before = screen.isIncludeLocation();

        screen.findViewById(R.id.include_location_button).performClick();

        MessagesDatabase db = MessagesDatabase.openInstance(app);
        try {
            // The stored choice for the thread must now be the flipped value.
            assertEquals(!before, db.getThreadMessageLocation(threadId, before));
        } finally {
            db.release();
        }
        assertEquals(!before, screen.isIncludeLocation());
    }

    @Test
    public void singleUnknownRecipientIsOfferedToContacts() throws Exception {
        Application app = MessagingAppStart.startWithMessaging();
        // Contacts permissions are granted so that the screen can look the address up and offer
        // it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        long threadId = MessagingAppStart.storeMessage(app, "Any news?", true, null, "hal@example.com").getAddressId();
        ConversationActivity screen = Robolectric.buildActivity(ConversationActivity.class,
                PairingTestSupport.intents().openConversation(threadId)).setup().get();
        // Whether the single address is unknown is settled in the background, so the test waits
        // for it before using the menu.
        PairingTestSupport.waitFor(() -> screen.isSingleUnknownRecipient());

        assertTrue(shadowOf(screen).clickMenuItem(R.id.menu_add_contact));

        Intent editor = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, editor.getAction());
        // The insert-or-edit intent carries the thread's address as its email extra.
        assertEquals("hal@example.com", editor.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
    }

    private static boolean isUnread(Application app, Message2 message) {
        MessagesDatabase db = MessagesDatabase.openInstance(app);
        try {
            // The message's time in milliseconds serves as its id in this lookup.
            return db.getMessageById(message.getTimeMillis()).isUnread();
        } finally {
            db.release();
        }
    }
}
