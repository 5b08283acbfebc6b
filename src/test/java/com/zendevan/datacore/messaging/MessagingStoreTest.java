/*
 * Robolectric tests of the messages store: setUp opens the shared MessagesDatabase instance for
 * each test and tearDown releases it. A helper stores one received message per call, so each test
 * starts from database rows. The tests then read those rows back in three ways: through the
 * content provider's message and temp-recipient URIs, through the database's own recipient lookup,
 * and through RecipientAddressParser and RecipientFactory, which check and normalise addresses.
 */
package com.zendevan.datacore.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;

/** messages.db, its content provider (as the manifest registers it) and the recipient address rules. */
@RunWith(RobolectricTestRunner.class)
public class MessagingStoreTest {
    private Context context;
    /**
     * Obtained from openInstance rather than a constructor, so tearDown must hand it back with
     * release.
     */
    private MessagesDatabase db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Called before each test and paired with the release in tearDown, so every test opens and
        // releases the instance once.
        db = MessagesDatabase.openInstance(context);
    }

    @After
    public void tearDown() {
        db.release();
    }

    /**
     * Builds a one-recipient list from the address with a default RecipientFactory and gets or
     * creates the group id for that list. It then inserts a message under that id, flagged as
     * received with status MS_Sent, and returns the id insertMessage gives.
     */
    private long storeReceived(String address, String text) {
        ArrayList<Recipient> recipients = new ArrayList<>();
        // The same createRecipientFromUri call the factory test uses, so an invalid address here
        // would throw before anything is stored.
        recipients.add(new RecipientFactory().createRecipientFromUri(null, address));
        long groupId = db.getOrCreateGroupId(recipients);
        BitSet flags = Message2.createFlags();
        // Marking the message received is what the provider test relies on when it expects
        // getUnreadCount to be 2 after two inserts.
        flags.set(Message2.MF_Received);
        Message2 message = new Message2(groupId, new Date(), flags, Message2.MS_Sent,
                Message2.TYPE_NORMAL, text, null, false);
        return db.insertMessage(message);
    }

    @Test
    public void providerAnswersStoredMessagesAndDeletesThem() {
        ContentResolver resolver = context.getContentResolver();
        // Collection URI built from the provider's authority; appending a row id to it gives the
        // item URI used below.
        Uri all = Uri.parse("content://" + MessagesContentProvider.getAuthority(context) + "/messages");
        // Emptying the table first makes the counts below depend only on the two messages stored
        // in this test.
        resolver.delete(all, null, null);
        long first = storeReceived("ann@example.com", "hello");
        storeReceived("+1 (555) 123-4567", "second");
        assertEquals(2, db.getUnreadCount());
        try (Cursor cursor = resolver.query(all, null, null, null, null)) {
            assertEquals(2, cursor.getCount());
        }
        // The item URI for the first message's id must yield exactly one row, and its "message"
        // column holds that message's text.
        try (Cursor cursor = resolver.query(Uri.withAppendedPath(all, Long.toString(first)), null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("hello", cursor.getString(cursor.getColumnIndexOrThrow("message")));
        }

        // delete returns the number of rows removed, so a positive value shows the collection URI
        // reached the stored rows.
        assertTrue(resolver.delete(all, null, null) > 0);
        try (Cursor cursor = resolver.query(all, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void providerAnswersTheTempRecipients() {
        // After one address is stored as a temp address, the provider's temp-recipients URI must
        // return exactly that one row with the address in ADDRESS_FIELD.
        db.setTempAddressCode("+15551234567", 27);
        try (Cursor cursor = context.getContentResolver().query(MessagesContentProvider.getTempRecipientsUri(context), null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("+15551234567", cursor.getString(cursor.getColumnIndexOrThrow(MessagesDatabase.ADDRESS_FIELD)));
        }
    }

    @Test
    public void addressParserTellsKindsApartAndRefusesInvalidOnes() {
        // The parser takes its address lookup in its constructor; DefaultAddressLookup is the one
        // passed here and to the factory below.
        RecipientAddressParser parser = new RecipientAddressParser(new RecipientAddressParser.DefaultAddressLookup());
        assertEquals(Recipient.TYPE_EMAIL, parser.parse("ann@example.com", 0).getType());
        assertEquals(Recipient.TYPE_SMS, parser.parse("(555) 123-4567", 0).getType());
        // A ten-digit number without a country code gets +1 in its international form: "555 123
        // 4567" becomes "+15551234567".
        assertEquals("+15551234567", parser.parse("555 123 4567", 0).getInternationalAddress());
        // A number that already has a country code keeps it, with the spaces dropped: "+64 21 123
        // 456" becomes "+6421123456".
        assertEquals("+6421123456", parser.parse("+64 21 123 456", 0).getInternationalAddress());
        assertFalse(parser.isValid("not an address"));
        assertFalse(parser.isValid("12"));
        // A label under MIME_GEOPRO_GROUP yields no recipient type, and null is the expected
        // result.
        assertNull(parser.findRecipientTypeForLabel(RecipientAddressParser.MIME_GEOPRO_GROUP, "Team", 0));

        RecipientFactory factory = new RecipientFactory(parser);
        // The factory's stored address keeps only the digits, not the +1 international form:
        // "555-123-4567" becomes "5551234567".
        assertEquals("5551234567", factory.createRecipientFromUri(null, "555-123-4567").getAddress());
        assertTrue(factory.createRecipient(null, null, Recipient.FLAG_EMERGENCY, null).isEmergency());
        try {
            // A number too short to be valid fails with the SMS-specific exception rather than a
            // general IllegalArgumentException.
            factory.createRecipientFromUri(null, "12");
            fail("a short number is refused");
        } catch (Recipient.InvalidSmsFormatException expected) {
        }
        try {
            // A string that is neither an email address nor a number fails with
            // IllegalArgumentException.
            factory.createRecipientFromUri(null, "no-at-sign");
            fail("an address of no kind is refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void storedRecipientsComeBackWithTheirThread() {
        long messageId = storeReceived("bob@example.com", "hi");
        // The message is reloaded from the database, so the address id used below is the one
        // stored, not the one held in memory.
        Message2 stored = db.getMessageById(messageId);
        // getRecipients on that address id must give back the single recipient storeReceived
        // grouped, with its type still email.
        ArrayList<Recipient> recipients = db.getRecipients(stored.getAddressId());
        assertEquals(1, recipients.size());
        assertEquals("bob@example.com", recipients.get(0).getAddress());
        assertEquals(Recipient.TYPE_EMAIL, recipients.get(0).getType());
    }
}
