/*
 * Exercises the app's use of the Android contacts provider, backed here by LocalContactsProvider
 * registered under the contacts authority. setUp stores five raw contacts: four for the app's own
 * account type and one under a Google account. One test runs the update service that a deletion
 * request schedules, and another checks that nothing is removed without the write permission. Two
 * more check contact lookups: one from a synced e-mail address to its contact URI, and one where
 * an inReach address, once linked to a phone contact, is offered by the message composer's search.
 */
package com.zendevan.components.systemcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.account.sync.ContactMimeTypes;

import com.zendevan.appcore.AppIntentFactory;
import com.zendevan.components.login.ExploreAccountInfo;
import com.zendevan.components.messaging.RecipientUtils;
import com.zendevan.components.messaging.contactautocomplete.AutocompleteContact;
import com.zendevan.components.messaging.contactautocomplete.ContactQueryHelper;
import com.zendevan.datacore.messaging.Address;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.datacore.messaging.Recipient;
import com.zendevan.datacore.messaging.RecipientFactory;
import com.zendevan.earthmate.R;

import systemcontacts.LocalContactsProvider;

/**
 * System contacts update: the app's raw contacts of one account are deleted, another account's kept; an inReach
 * address added to a phone contact is offered back by the contact lookup.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingSystemContactsTest {
    /**
     * Set fresh in each setUp, so every test starts from the same five raw contacts.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Routes every ContactsContract URI used below to the local provider, so inserts and
        // queries see one shared store.
        Robolectric.setupContentProvider(LocalContactsProvider.class, ContactsContract.AUTHORITY);
        // The raw contacts the app's own account (the type its authenticator declares) syncs, and one of another account.
        String accountType = app.getString(R.string.accountType);
        // Ann has three raw contacts under the app's account type (two with source id 5, one
        // without a number). Bob has one, and Ann also has one under com.google. Together that
        // makes five rows.
        addRawContact("ann@example.com", accountType, "5", 1);
        addRawContact("ann@example.com", accountType, "5", 1);
        addRawContact("ann@example.com", accountType, "no number", 1);
        addRawContact("bob@example.com", accountType, "7", 2);
        addRawContact("ann@example.com", "com.google", "g3", 3);
    }

    /**
     * Inserts one raw contact row with the given account, source id and contact id.
     */
    private void addRawContact(String accountName, String accountType, String sourceId, long contactId) {
        ContentValues values = new ContentValues();
        values.put(RawContacts.ACCOUNT_NAME, accountName);
        values.put(RawContacts.ACCOUNT_TYPE, accountType);
        values.put(RawContacts.SOURCE_ID, sourceId);
        values.put(RawContacts.CONTACT_ID, contactId);
        app.getContentResolver().insert(RawContacts.CONTENT_URI, values);
    }

    /**
     * Counts every raw contact row in the provider; try-with-resources closes the cursor after the
     * count is read.
     */
    private int rawContactCount() {
        ContentResolver resolver = app.getContentResolver();
        try (Cursor cursor = resolver.query(RawContacts.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void deletionRequestRunsTheUpdateServiceForTheAccountOnly() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        ExploreAccountInfo ann = ExploreAccountInfo.EMPTY.newBuilder().setAccountName("ann@example.com").build();
        // requestDeletion only schedules work: the service intent is picked out of the started
        // services and run by hand below.
        new SystemContactsScheduler(app, new AppIntentFactory(app, app.getResources())).requestDeletion(ann);

        Intent started;
        // Skips other services started along the way until the update service's intent turns up.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!SystemContactsUpdateIntentService.class.getName().equals(started.getComponent().getClassName()));
        // Runs the service's handler on the test thread, so the deletion is done before the count
        // is read.
        Robolectric.buildIntentService(SystemContactsUpdateIntentService.class, started).create().handleIntent();

        // Ann's three raw contacts under the app's account type are removed, leaving Bob's and the
        // Google one: 5 - 3 = 2.
        assertEquals(2, rawContactCount());
    }

    @Test
    public void withoutContactsPermissionNothingIsDeleted() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_CONTACTS);
        SystemContactsDeleter.deleteContacts(app, SystemContactsAccountInfo.create("ann@example.com", app.getString(R.string.Mxp_AccountType)));
        // All five rows remain, because the deleter does nothing without WRITE_CONTACTS.
        assertEquals(5, rawContactCount());
    }

    @Test
    public void aSyncedAddressFindsTheContactThatHoldsIt() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Bob's and Ann's contacts (2 and 3) each hold an e-mail address.
        for (String[] row : new String[][] {{"2", "bob@example.com"}, {"3", "ann@example.com"}}) {
            ContentValues email = new ContentValues();
            email.put(ContactsContract.Data.CONTACT_ID, row[0]);
            email.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            email.put(ContactsContract.Data.DATA1, row[1]);
            app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, email);
        }
        // Ann's synced e-mail address (as the sync builds it: code 5, type e-mail, contact 3).
        Address ann = Address.create(1234L, 5, Address.ADDRESS_TYPE_EMAIL, 3, "ann@example.com");
        // The lookup settles on contact 3, the one whose e-mail data row matches Ann's address, so
        // the URI ends in /3.
        assertEquals(ContactsContract.Contacts.CONTENT_URI + "/3", String.valueOf(ContactUtils.findContactUri(app, ann)));
    }

    @Test
    public void inReachAddressAddedToAPhoneContactIsOfferedByTheComposersLookup() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // Ann's phone contact (contact 3, its raw contact added in setUp) has her e-mail address.
        ContentValues email = new ContentValues();
        email.put(ContactsContract.Data.CONTACT_ID, 3);
        email.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        email.put(ContactsContract.Data.DATA1, "ann@example.com");
        email.put(ContactsContract.Data.DISPLAY_NAME, "Ann Lee");
        // The display name is what the composer's search for "Ann" matches later.
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, email);
        // A conversation's inReach address, added to Ann's contact by "Add to contacts".
        Recipient inReach = new RecipientFactory().createRecipient(null, "ann.lee@inreach.example.com", 0, ContactMimeTypes.INREACH_CONTACT_MIMETYPE);
        // Stores the recipient through a conversation group first; release runs in finally so the
        // database instance is freed even if the insert throws.
        MessagesDatabase db = MessagesDatabase.openInstance(app);
        try {
            db.getOrCreateGroupId(new ArrayList<>(Collections.singletonList(inReach)));
        } finally {
            db.release();
        }
        // The intent carries the lookup URI of contact 3 (lookup key "3"), as a contact picker
        // would return it.
        RecipientUtils.linkContactFromIntent(app, inReach, new Intent().setData(ContactsContract.Contacts.getLookupUri(3, "3")));
        // The toast confirms the link was written.
        assertEquals(app.getString(R.string.contact_link_done), ShadowToast.getTextOfLatestToast());

        // The composer's lookup for "Ann" offers it as her inReach address.
        List<String> offered = new ArrayList<>();
        try (Cursor found = new ContactQueryHelper().queryContacts(app.getContentResolver(), "Ann")) {
            while (found.moveToNext()) {
                AutocompleteContact contact = ContactQueryHelper.toContactSuggestion(found);
                // Each suggestion is recorded as its address and mimetype, so the assertion below
                // can tell the inReach entry from plain e-mail.
                offered.add(contact.getAddress() + " " + contact.getMimetype());
            }
        }
        // The whole offered list is the failure message, so a miss shows what was offered instead.
        assertTrue(offered.toString(), offered.contains("ann.lee@inreach.example.com " + ContactMimeTypes.INREACH_CONTACT_MIMETYPE));
    }
}
