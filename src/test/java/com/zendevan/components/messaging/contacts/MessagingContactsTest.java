package com.zendevan.components.messaging.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.zendevan.datacore.messaging.Address;
import com.zendevan.datacore.messaging.Contact;
import com.zendevan.datacore.messaging.MessageThread;
import com.zendevan.datacore.messaging.MessagesDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Contacts list (J26): the contacts synced for the account, as the contacts screen's view model holds them. */
@RunWith(RobolectricTestRunner.class)
public class MessagingContactsTest {

    private static Contact contact(long accountImei, int id, String first, String email, String phone) {
        return Contact.builder().accountImei(accountImei).contactId(id).modDate(1000L)
                .firstName(first).lastName("Example").email(email).phone(phone).build();
    }

    @Test
    public void syncedContactsOfTheAccountAreListed() {
        Context context = RuntimeEnvironment.getApplication();
        MessagesDatabase db = MessagesDatabase.openInstance(context);
        try {
            db.replaceSyncedContacts(42L, MessageThread.create(
                    Collections.<Address>singletonList(Address.create(42L, 3, 0, 1, "ann@example.com")),
                    Arrays.asList(contact(42L, 1, "Ann", "ann@example.com", null),
                            contact(42L, 2, "Bob", null, "5551234567"))));
            db.replaceSyncedContacts(7L, MessageThread.create(Collections.<Address>emptyList(),
                    Collections.singletonList(contact(7L, 3, "Cy", "cy@example.com", null))));
        } finally {
            db.release();
        }

        ContactsViewModel viewModel = new ViewModelProvider(new ViewModelStore(),
                new ContactsViewModelFactory(context).createViewModelFactory(42L)).get(ContactsViewModel.class);
        List<Contact> contacts = viewModel.getContactsStateFlow().getValue();
        assertEquals(2, contacts.size());
        Contact bob = contacts.get(0).getFirstName().equals("Bob") ? contacts.get(0) : contacts.get(1);
        assertEquals("5551234567", bob.getHomePhone());
        assertEquals(null, bob.getAddress());

        ContactsClickEvent click = new ContactsClickEvent.ContactClick(bob);
        viewModel.onContactsClick(click);
        assertSame(click, viewModel.getContactsClickEventFlow().getValue().getContentIfNotHandled());
    }
}
