package com.zendevan.components.messaging.contactautocomplete;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import app.account.sync.ContactMimeTypes;

/** Helper class to do the contact lookup query. */
public class ContactQueryHelper {

  // Match the typed text against names and data, limited to the user selectable mime types
  private static final String SELECTION =
      "(" + ContactsContract.Data.DISPLAY_NAME
      + " LIKE ? OR "
      + ContactsContract.Data.DISPLAY_NAME
      + " LIKE ? OR "
      + ContactsContract.CommonDataKinds.Phone.NUMBER
      + " LIKE ?"
      + ") AND "
      + ("(" + ContactsContract.Data.MIMETYPE + " IN ('"
         + android.text.TextUtils.join("','", ContactMimeTypes.getUserSelectableMimeTypes().toArray(
           new String[ContactMimeTypes.getUserSelectableMimeTypes().size()])) + "'))");

  /**
   * Same mime-type restriction without a text filter. Both selections are built once at class
   * load.
   */
  private static final String SELECTION_BY_MIME_TYPE =
      ("(" + ContactsContract.Data.MIMETYPE + " IN ('"
       + android.text.TextUtils.join("','", ContactMimeTypes.getUserSelectableMimeTypes().toArray(
          new String[ContactMimeTypes.getUserSelectableMimeTypes().size()])) + "'))");

  /**
   * Column order must match the INDEX_ constants. _ID at index 0 is never read.
   */
  private static final String[] PROJECTION = {
      ContactsContract.Data._ID, ContactsContract.Data.CONTACT_ID,
      ContactsContract.CommonDataKinds.Phone.NUMBER,
      ContactsContract.CommonDataKinds.Contactables.TYPE,
      ContactsContract.Data.MIMETYPE,
      ContactsContract.Data.STARRED,
      ContactsContract.Data.DISPLAY_NAME
  };

  /**
   * Starred contacts come first, then rows are grouped by mime type.
   */
  private static final String ORDER_BY =
      ContactsContract.Contacts.STARRED + " DESC " +
      ","+ ContactsContract.Data.MIMETYPE;

  private static final int INDEX_CONTACT_ID = 1;
  private static final int INDEX_DATA1 = 2;
  private static final int INDEX_DATA2 = 3;
  private static final int INDEX_MIMETYPE = 4;
  private static final int INDEX_STARRED = 5;
  private static final int INDEX_DISPLAYNAME = 6;

  /**
   * The URI used to query contact data.
   */
  private final Uri m_uri = ContactsContract.Data.CONTENT_URI;

  /**
   * This is the data that is queried in order to match up with the selection parameters to retrieve
   * the desired address book information.
   */
  private final String[] m_selectionArgs = new String[3];

  /**
   * This method reads the current row of a matching cursor into an entry of the autocomplete drop
   * down window.
   */
  public static AutocompleteContact toContactSuggestion(Cursor cursor) {
    long contactId = cursor.getLong(INDEX_CONTACT_ID);
    // For example, contact ID 42 gives the Contacts content URI with "/42" appended.
    Uri lookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, Long.toString(contactId));

    String address = cursor.getString(INDEX_DATA1);
    String type = cursor.getString(INDEX_MIMETYPE);
    String typeString = cursor.getString((INDEX_DATA2));
    // Any non-zero value counts as starred.
    int isStarredRaw = cursor.getInt(INDEX_STARRED);
    String displayName = cursor.getString(INDEX_DISPLAYNAME);
    return AutocompleteContact.create(contactId, lookupUri, displayName, address, type, typeString,
                                      isStarredRaw != 0);
  }

  /**
   * The shared m_selectionArgs array is overwritten on every call. Concurrent calls on one
   * instance would share it.
   */
  public Cursor queryContacts(ContentResolver contentResolver, CharSequence constraint) {
    // Nothing typed: return all entries of the selectable mime types
    if (TextUtils.isEmpty(constraint)) {
      // No selection arguments are passed, since this selection has no placeholders.
      return contentResolver.query(m_uri, PROJECTION, SELECTION_BY_MIME_TYPE, null, ORDER_BY);
    }

    // Typed in: check for all matching names
    m_selectionArgs[0] = constraint + "%"; // Starts with typed characters
    // For example, "Sm" matches "John Smith" through "% Sm%".
    m_selectionArgs[1] = "% " + constraint + "%"; // Has space before in order to match surname
    m_selectionArgs[2] = constraint + "%"; // Address starts with typed characters
    return contentResolver.query(m_uri, PROJECTION, SELECTION, m_selectionArgs, ORDER_BY);
  }
}
