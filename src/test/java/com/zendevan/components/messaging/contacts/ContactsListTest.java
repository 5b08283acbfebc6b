package com.zendevan.components.messaging.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zendevan.datacore.messaging.Address;
import com.zendevan.datacore.messaging.Contact;
import com.zendevan.datacore.messaging.MessageThread;
import com.zendevan.datacore.messaging.MessagesDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Contacts list (J26): the synced contacts of the account's device, and taps on the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContactsListTest {
    private static final long IMEI = 300434060000001L;

    private static Contact contact(long imei, int id, String firstName, String email, String phone, String inreach) {
        return Contact.builder().accountImei(imei).contactId(id).firstName(firstName).lastName("Ruiz")
                .email(email).phone(phone).inreach(inreach).build();
    }

    private static List<Contact> load(ContactsViewModel viewModel, Long imei) throws InterruptedException {
        viewModel.loadContacts(imei);
        // The rows are read off the main thread, then published on it.
        for (int i = 0; i < 50 && viewModel.getContactsStateFlow().getValue().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return viewModel.getContactsStateFlow().getValue();
    }

    @Test
    public void syncedContactsOfTheDeviceAreListedAndTapsReachTheScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MessagesDatabase db = MessagesDatabase.openInstance(context);
        db.replaceSyncedContacts(IMEI, MessageThread.create(new ArrayList<Address>(), Arrays.asList(
                contact(IMEI, 1, "Ana", "hiker@example.com", null, null),
                contact(IMEI, 2, "Bo", null, "5551234567", "bo@inreach.example"))));
        db.replaceSyncedContacts(IMEI + 1, MessageThread.create(new ArrayList<Address>(), Arrays.asList(
                contact(IMEI + 1, 3, "Other device", null, null, null))));
        db.release();

        ContactsViewModel viewModel = new ContactsViewModelFactory(context).create(ContactsViewModel.class);
        List<Contact> contacts = load(viewModel, IMEI);
        assertEquals(2, contacts.size());
        Contact bo = contacts.get(1).getContactId() == 2 ? contacts.get(1) : contacts.get(0);
        assertEquals("5551234567", bo.getPhone());
        assertEquals("bo@inreach.example", bo.getInReachAddress());

        assertNull(viewModel.getContactsClickEventFlow().getValue());
        viewModel.onContactsClick(new ContactsClickEvent.ContactClick(bo));
        ContactsClickEvent click = viewModel.getContactsClickEventFlow().getValue().getContentIfNotHandled();
        assertSame(bo, ((ContactsClickEvent.ContactClick) click).getContact());
        // A tap is handled once.
        assertNull(viewModel.getContactsClickEventFlow().getValue().getContentIfNotHandled());
    }

    @Test
    public void noDeviceOrADeviceWithoutSyncedContactsListsNothing() throws Exception {
        ContactsViewModel viewModel = new ContactsViewModel(RuntimeEnvironment.getApplication());
        assertTrue(load(viewModel, null).isEmpty());
        assertTrue(load(viewModel, 42L).isEmpty());
    }
}
