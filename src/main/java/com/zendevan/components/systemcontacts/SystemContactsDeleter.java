/*
 * Deletes the raw contacts that the contacts provider returns for one account. deleteContacts
 * first checks both contacts permissions. queryContactIds then reads the account's raw contacts
 * and sorts their ids into the latest id for each numeric source id and a list of expired ids.
 * ContactIds.getAllIds joins both sets for ContactUtils.deleteRawContacts.
 */
package com.zendevan.components.systemcontacts;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

public abstract class SystemContactsDeleter {
    public static void deleteContacts(Context context, SystemContactsAccountInfo accountInfo) {
        // Read permission is needed for the id query and write permission for the delete. If
        // either is missing, the call only logs.
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED
                || androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            Timber.d("Unable to delete contacts (lack of permission)");
        } else {
            ContactIds contactIds = queryContactIds(context, accountInfo);
            ArrayList<Long> allContactIds = ContactIds.getAllIdsOf(contactIds);
            ContactUtils.deleteRawContacts(context, allContactIds);
        }
    }

    public static ContactIds queryContactIds(Context context,
            SystemContactsAccountInfo accountInfo) {
        // The account is given as URI query parameters rather than a selection string, so the last
        // three query arguments stay null.
        Uri rawContactsURI = RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter(RawContacts.ACCOUNT_NAME, accountInfo.getAccountName())
                .appendQueryParameter(RawContacts.ACCOUNT_TYPE, accountInfo.getAccountType())
                .build();
        // The column order sets the cursor indexes: 0 is the raw contact id and 1 is the source
        // id.
        String[] projection = new String[]{
                RawContacts._ID,
                RawContacts.SOURCE_ID
        };

        HashMap currentIds = new HashMap<Integer, Long>();
        ArrayList<Long> expiredIds = new ArrayList<Long>();

        Cursor cursor = context.getContentResolver().query(rawContactsURI, projection, null, null, null);

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    String sourceIdString = cursor.getString(1);

                    int sourceId;
                    try {
                        // A null or non-integer source id makes parseInt throw, and that raw
                        // contact is counted as expired.
                        sourceId = Integer.parseInt(sourceIdString);
                    } catch (Exception e) {
                        e.printStackTrace();
                        expiredIds.add(id);
                        continue;
                    }

                    // A raw contact replaced by a later one with the same source id is expired
                    Long previousId = (Long) currentIds.put(sourceId, id);
                    // Example: rows (10,"5"), (11,"5"), (12,"x") give currentIds {5=11} and
                    // expiredIds [10, 12].
                    if (previousId != null) {
                        expiredIds.add(previousId);
                    }
                }
            } catch (Exception e) {
                // An error during the read ends the loop but keeps the ids gathered so far;
                // finally closes the cursor in every case.
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        // A null cursor leaves both collections empty, so the caller deletes nothing.
        return new ContactIds(currentIds, expiredIds);
    }

    /**
     * Result of queryContactIds: current ids keyed by source id, plus the expired ids.
     */
    public static final class ContactIds {
        private final HashMap<Integer, Long> currentIds;
        private final ArrayList<Long> expiredIds;

        public ContactIds(HashMap<Integer, Long> currentIds, ArrayList<Long> expiredIds) {
            this.currentIds = currentIds;
            this.expiredIds = expiredIds;
        }

        public final ArrayList<Long> getAllIds() {
            // Expired ids come first, then current ones. For the example above the result is [10,
            // 12, 11].
            ArrayList<Long> allIds = new ArrayList<Long>(expiredIds.size() + currentIds.size());
            allIds.addAll(expiredIds);
            allIds.addAll(currentIds.values());
            return allIds;
        }

        public static ArrayList<Long> getAllIdsOf(ContactIds contactIds) {
            return contactIds.getAllIds();
        }
    }

}
