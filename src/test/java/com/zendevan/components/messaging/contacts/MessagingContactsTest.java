/*
 * Checks that ContactsActivity lists only the synced contacts stored under the IMEI it reads, and
 * that tapping one opens ContactDetailsActivity with that contact's details. Contacts are written
 * straight into MessagesDatabase with replaceSyncedContacts, one call per account IMEI, before any
 * screen is built. The list screen is built from PairingTestSupport's intent, and the details
 * screen from the intent the list started.
 */
package com.zendevan.components.messaging.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zendevan.components.messaging.MessagingAppStart;
import com.zendevan.components.pairing.PairingTestSupport;
import com.zendevan.datacore.messaging.Address;
import com.zendevan.datacore.messaging.Contact;
import com.zendevan.datacore.messaging.MessageThread;
import com.zendevan.datacore.messaging.MessagesDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Contacts: the contacts synced for the account are listed, and one opens in the details screen. */
@RunWith(RobolectricTestRunner.class)
public class MessagingContactsTest {

    /**
     * Builds a contact for one account. Every contact shares the same mod date and last name;
     * email or phone may be null.
     */
    private static Contact contact(long accountImei, int id, String first, String email, String phone) {
        return Contact.builder().accountImei(accountImei).contactId(id).modDate(1000L)
                .firstName(first).lastName("Example").email(email).phone(phone).build();
    }

    @Test
    public void syncedContactsAreListedAndOneOpensInDetails() throws Exception {
        Application app = MessagingAppStart.startApp();
        // As the account sync stores them; with no device assigned to an account the screen reads IMEI 0.
        MessagesDatabase db = MessagesDatabase.openInstance(app);
        try {
            // IMEI 0 holds Ann, who has an email, and Bob, who has only a phone, plus one address.
            // IMEI 7 holds Cy, who must not be listed.
            db.replaceSyncedContacts(0L, MessageThread.create(
                    Collections.<Address>singletonList(Address.create(0L, 3, 0, 1, "ann@example.com")),
                    Arrays.asList(contact(0L, 1, "Ann", "ann@example.com", null),
                            contact(0L, 2, "Bob", null, "5551234567"))));
            db.replaceSyncedContacts(7L, MessageThread.create(Collections.<Address>emptyList(),
                    Collections.singletonList(contact(7L, 3, "Cy", "cy@example.com", null))));
        } finally {
            db.release();
        }

        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class,
                PairingTestSupport.intents().openContacts()).setup().get();
        List<String> shown = PairingTestSupport.texts(contacts);
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("Ann")) && shown.stream().anyMatch(t -> t.contains("Bob")));
        // Cy is stored under IMEI 7, so seeing him would mean another account's contacts had
        // reached the list.
        assertFalse(shown.stream().anyMatch(t -> t.contains("Cy")));

        // Clicks the first shown text that contains Bob. If there is none, get throws and fails
        // the test.
        PairingTestSupport.click(contacts, shown.stream().filter(t -> t.contains("Bob")).findFirst().get());
        Intent detailsIntent = shadowOf(contacts).getNextStartedActivity();
        assertEquals(ContactDetailsActivity.class.getName(), detailsIntent.getComponent().getClassName());
        ContactDetailsActivity details = Robolectric.buildActivity(ContactDetailsActivity.class, detailsIntent).setup().get();
        List<String> detailTexts = PairingTestSupport.texts(details);
        // Bob has no email, so the detail matched is his phone number, by its 555 prefix.
        assertTrue(detailTexts.toString(), detailTexts.stream().anyMatch(t -> t.contains("555")));
    }
}
