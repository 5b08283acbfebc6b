package com.zendevan.components.systemcontacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import systemcontacts.LocalContactsProvider;

/** System contacts update (J28): the app's raw contacts of one account are deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessagingSystemContactsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(LocalContactsProvider.class, ContactsContract.AUTHORITY);
        addRawContact("ann@example.com", "com.zendevan.account", "5");
        addRawContact("ann@example.com", "com.zendevan.account", "5");
        addRawContact("ann@example.com", "com.zendevan.account", "no number");
        addRawContact("bob@example.com", "com.zendevan.account", "7");
    }

    private void addRawContact(String accountName, String accountType, String sourceId) {
        ContentValues values = new ContentValues();
        values.put(RawContacts.ACCOUNT_NAME, accountName);
        values.put(RawContacts.ACCOUNT_TYPE, accountType);
        values.put(RawContacts.SOURCE_ID, sourceId);
        app.getContentResolver().insert(RawContacts.CONTENT_URI, values);
    }

    private int rawContactCount() {
        ContentResolver resolver = app.getContentResolver();
        try (Cursor cursor = resolver.query(RawContacts.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void deletesEveryRawContactOfTheAccountOnly() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        SystemContactsAccountInfo ann = SystemContactsAccountInfo.create("ann@example.com", "com.zendevan.account");
        assertEquals(3, SystemContactsDeleter.queryContactIds(app, ann).getAllIds().size());

        SystemContactsDeleter.deleteContacts(app, ann);

        assertEquals(1, rawContactCount());
    }

    @Test
    public void withoutContactsPermissionNothingIsDeleted() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_CONTACTS);
        SystemContactsDeleter.deleteContacts(app, SystemContactsAccountInfo.create("ann@example.com", "com.zendevan.account"));
        assertEquals(4, rawContactCount());
    }
}
