package com.zendevan.components.systemcontacts;

import static org.junit.Assert.assertEquals;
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

import com.zendevan.appcore.AppIntentFactory;
import com.zendevan.components.login.ExploreAccountInfo;
import com.zendevan.earthmate.R;

import systemcontacts.LocalContactsProvider;

/** System contacts update (J28): the app's raw contacts of one account are deleted. */
@RunWith(RobolectricTestRunner.class)
public class MessagingSystemContactsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(LocalContactsProvider.class, ContactsContract.AUTHORITY);
        String accountType = app.getString(R.string.Mxp_AccountType);
        addRawContact("ann@example.com", accountType, "5");
        addRawContact("ann@example.com", accountType, "5");
        addRawContact("ann@example.com", accountType, "no number");
        addRawContact("bob@example.com", accountType, "7");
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
    public void deletionRequestRunsTheUpdateServiceForTheAccountOnly() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        ExploreAccountInfo ann = ExploreAccountInfo.EMPTY.newBuilder().setAccountName("ann@example.com").build();
        new SystemContactsScheduler(app, new AppIntentFactory(app, app.getResources())).requestDeletion(ann);

        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!SystemContactsUpdateIntentService.class.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildIntentService(SystemContactsUpdateIntentService.class, started).create().handleIntent();

        assertEquals(1, rawContactCount());
    }

    @Test
    public void withoutContactsPermissionNothingIsDeleted() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_CONTACTS);
        SystemContactsDeleter.deleteContacts(app, SystemContactsAccountInfo.create("ann@example.com", app.getString(R.string.Mxp_AccountType)));
        assertEquals(4, rawContactCount());
    }
}
