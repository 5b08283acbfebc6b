package com.zendevan.components.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.zendevan.components.MapmoreScreens;
import com.zendevan.components.login.LoginActivity;
import com.zendevan.components.messaging.contactautocomplete.ContactAutoCompleteView;
import com.zendevan.components.pairing.PairingTestSupport;
import com.zendevan.datacore.messaging.Conversation;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.earthmate.R;
import com.zendevan.inreachcore.DeviceCoreStandIn;
import com.zendevan.inreachcore.OutboundMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Compose and send a message. */
@RunWith(RobolectricTestRunner.class)
public class MessagingComposeTest {

    @Test
    public void messagesToTypedAddressesAreStoredReachDeviceAndReadAsSent() throws Exception {
        DeviceCoreStandIn device = MessagingAppStart.startAppWithDevice(300234010077777L);
        Application app = RuntimeEnvironment.getApplication();
        MessagesActivity list = Robolectric.buildActivity(MessagesActivity.class,
                PairingTestSupport.intents().openMessages()).setup().get();
        // Map.of keeps no iteration order, so the results are compared as maps and not in
        // sequence; the texts must be distinct because they serve as keys.
        Map<String, String> composed = Map.of("Heading down the north trail", "erin@example.com", "Camp at the lake", "gus@example.com");
        for (Map.Entry<String, String> message : composed.entrySet()) {
            // The menu item only starts NewMessageActivity, so the screen is then built from the
            // next started intent, once for each message.
            assertTrue(shadowOf(list).clickMenuItem(R.id.menu_item_send_message));
            NewMessageActivity screen = Robolectric.buildActivity(NewMessageActivity.class,
                    shadowOf(list).getNextStartedActivity()).setup().get();
            ContactAutoCompleteView recipients = screen.findViewById(R.id.recipients_auto_complete);
            // The trailing comma ends the typed address so that the autocomplete view turns it
            // into a recipient, and the assertion requires exactly one.
            recipients.getRecipientsTextView().setText(message.getValue() + ",");
            assertEquals(1, recipients.getRecipients().size());
            ((EditText) screen.findViewById(R.id.message_edit_text)).setText(message.getKey());
            screen.findViewById(R.id.send_button).performClick();
        }

        PairingTestSupport.waitFor(() -> device.getSentMessages().size() == 2);
        Map<String, String> received = new HashMap<>();
        for (OutboundMessage message : device.getSentMessages()) {
            // Each composed message has a single address, so only the first address is kept for
            // the comparison.
            received.put(message.getText(), message.getAddresses().get(0));
        }
        assertEquals(composed, received);
        // Each stored in its own conversation, and sent once the device reports it transmitted.
        PairingTestSupport.waitFor(() -> stored(app).equals(Map.of(
                "Heading down the north trail", Message2.MS_Sent, "Camp at the lake", Message2.MS_Sent)));
    }

    @Test
    public void emptyOrTooLongMessageIsNotSent() throws Exception {
        DeviceCoreStandIn device = MessagingAppStart.startAppWithDevice(300234010077777L);
        Application app = RuntimeEnvironment.getApplication();
        // Opened directly with no preset recipients, unlike the first test, which opens it from
        // the list's menu.
        NewMessageActivity screen = Robolectric.buildActivity(NewMessageActivity.class,
                PairingTestSupport.intents().openNewMessage(null)).setup().get();
        ContactAutoCompleteView recipients = screen.findViewById(R.id.recipients_auto_complete);
        recipients.getRecipientsTextView().setText("fay@example.com,");
        assertEquals("Add recipients", screen.findViewById(R.id.address_book_button).getContentDescription());
        assertEquals("Send message", ((Button) screen.findViewById(R.id.send_button)).getText().toString());

        // A finger on Send with an empty body is expected to show the empty-message toast rather
        // than send.
        MapmoreScreens.touch(screen, screen.findViewById(R.id.send_button), 0);
        assertEquals(app.getString(R.string.errorEmptyMessageBodyNotAllowed), ShadowToast.getTextOfLatestToast());

        // Twenty copies of an eleven-character phrase give 220 characters, and the test expects
        // the screen to answer with MessageTooLongDialog.
        String tooLong = String.join("", Collections.nCopies(20, "Long walk. "));
        ((EditText) screen.findViewById(R.id.message_edit_text)).setText(tooLong);
        screen.findViewById(R.id.send_button).performClick();
        // The dialog fragment is committed through the main looper, so the looper is idled before
        // the fragment is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag(MessageTooLongDialog.class.getSimpleName()) != null);

        // Lets pending work run while waiting for a send that should never come; the checks after
        // it require that nothing was sent and the long text was never stored.
        PairingTestSupport.idleUntil(() -> !device.getSentMessages().isEmpty());
        assertTrue(device.getSentMessages().isEmpty());
        assertTrue(!stored(app).containsKey(tooLong));
    }

    /**
     * Runs in a landscape phone configuration set by the qualifiers.
     */
    @Test
    @Config(qualifiers = "w891dp-h411dp-land-xxhdpi")
    public void pickedQuickTextBecomesTheMessage() throws Exception {
        MessagingAppStart.startAppWithDevice(300234010077777L);
        Application app = RuntimeEnvironment.getApplication();
        MessagesDatabase db = MessagesDatabase.openInstance(app);
        try {
            ContentValues quickText = new ContentValues();
            // The quick text goes straight into the store before the screen opens, so the screen's
            // loader has one entry to find.
            quickText.put(MessagesDatabase.QUICKTEXT_INDEX_FIELD, 1);
            quickText.put(MessagesDatabase.QUICKTEXT_ORDER_FIELD, 0);
            quickText.put(MessagesDatabase.MESSAGE_FIELD, "Running late");
            quickText.put(MessagesDatabase.QUICKTEXT_SOURCE_FIELD, 1);
            db.insertCannedMessage(quickText);
        } finally {
            db.release();
        }
        NewMessageActivity screen = Robolectric.buildActivity(NewMessageActivity.class,
                PairingTestSupport.intents().openNewMessage(null)).setup().get();

        View quickTexts = screen.findViewById(R.id.quick_text_button);
        // The quick texts load in the background, so the button is polled until it shows before a
        // finger touches it.
        PairingTestSupport.waitFor(() -> quickTexts.getVisibility() == View.VISIBLE);
        assertEquals("Quick texts", quickTexts.getContentDescription());
        MapmoreScreens.touch(screen, quickTexts, 0);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.quickTextListView);
        // Position 0 is the only quick text stored, and picking it should replace the message body
        // with its text.
        list.performItemClick(null, 0, 0);

        assertEquals("Running late", ((EditText) screen.findViewById(R.id.message_edit_text)).getText().toString());

        // The list's edit button opens the quick texts' editing: paired without an account, it asks to sign in first.
        MapmoreScreens.touch(screen, quickTexts, 0);
        MapmoreScreens.touch(screen, ShadowDialog.getLatestDialog().findViewById(R.id.quick_text_gear_button), 0);
        assertTrue("a finger on the edit button asks to sign in", ShadowDialog.getLatestDialog() instanceof AlertDialog);
        MapmoreScreens.touch(screen, ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE), 0);
        // The sign-in prompt's positive button is expected to start LoginActivity for a result,
        // checked here by class name.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void quickTextsTouchedBeforeTheyLoadOpenNoList() throws Exception {
        MessagingAppStart.startAppWithDevice(300234010077777L);
        MessagesDatabase db = MessagesDatabase.openInstance(RuntimeEnvironment.getApplication());
        // Holding the database holds the quick-text loader's query back, so the touch comes first.
        synchronized (db) {
            NewMessageActivity screen = Robolectric.buildActivity(NewMessageActivity.class,
                    PairingTestSupport.intents().openNewMessage(null)).setup().get();
            MapmoreScreens.touch(screen, screen.findViewById(R.id.quick_text_button), 0);
            // With the loader held back by the lock, touching the button must leave no dialog
            // shown at all.
            assertNull(ShadowDialog.getLatestDialog());
        }
        // The instance opened above is released only once the lock has been dropped.
        db.release();
    }

    /** The text and status of each message in the conversations. */
    private static Map<String, Integer> stored(Application app) {
        // If the same text appears in more than one conversation, the status read last wins, so
        // callers rely on distinct texts.
        MessagesDatabase db = MessagesDatabase.openInstance(app);
        try {
            Map<String, Integer> messages = new HashMap<>();
            for (Conversation conversation : db.getNonEmergencyConversations()) {
                for (Message2 message : conversation.getMessages()) {
                    messages.put(message.getText(), message.getStatus());
                }
            }
            return messages;
        } finally {
            db.release();
        }
    }
}
