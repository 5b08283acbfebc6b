/*
 * Holds the fields of one contact data row as an immutable suggestion, taking equality and
 * toString from AutocompleteContact while hashing every stored field.
 */
package com.zendevan.components.messaging.contactautocomplete;

import android.net.Uri;

/** Objects that are in the autocomplete drop down list. */
public final class ContactSuggestionValue extends AutocompleteContact {

  private final long contactId;
  private final Uri lookupUri;
  private final String displayName;
  private final String address;
  private final String mimetype;
  private final String typeString;
  private final boolean starred;

  public ContactSuggestionValue(long contactId, Uri lookupUri, String displayName, String address,
      String mimetype, String typeString, boolean starred) {
    this.contactId = contactId;
    // lookupUri and mimetype are required because hashCode dereferences them without a null check;
    // the other references may be null.
    if (lookupUri == null) {
      throw new NullPointerException("Null lookupUri");
    }
    this.lookupUri = lookupUri;
    this.displayName = displayName;
    this.address = address;
    if (mimetype == null) {
      throw new NullPointerException("Null mimetype");
    }
    this.mimetype = mimetype;
    this.typeString = typeString;
    this.starred = starred;
  }

  @Override
  public String getAddress() {
    return address;
  }

  @Override
  public long getContactId() {
    return contactId;
  }

  @Override
  public String getDisplayName() {
    return displayName;
  }

  @Override
  public Uri getLookupUri() {
    return lookupUri;
  }

  @Override
  public String getMimetype() {
    return mimetype;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and XORs in one field; null references add 0 and the boolean
    // adds 1231 or 1237.
    int h = 1;
    h *= 1000003;
    // Folds the long into an int by XOR of its two halves; for contactId 5 the high half is 0, so
    // 5 is mixed in.
    h ^= (int) ((contactId >>> 32) ^ contactId);
    h *= 1000003;
    h ^= lookupUri.hashCode();
    h *= 1000003;
    h ^= (displayName == null) ? 0 : displayName.hashCode();
    h *= 1000003;
    h ^= (address == null) ? 0 : address.hashCode();
    h *= 1000003;
    h ^= mimetype.hashCode();
    h *= 1000003;
    h ^= (typeString == null) ? 0 : typeString.hashCode();
    h *= 1000003;
    h ^= starred ? 1231 : 1237;
    return h;
  }

}
