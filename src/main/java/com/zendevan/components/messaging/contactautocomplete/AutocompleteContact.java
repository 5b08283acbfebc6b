/*
 * Defines one entry in the contact autocomplete drop-down: subclasses supply id, lookup URI, name,
 * address and mime type, and create builds the concrete ContactSuggestionValue.
 */
package com.zendevan.components.messaging.contactautocomplete;

import android.net.Uri;

import java.util.Objects;

/** Objects that are in the autocomplete drop down list. */
public abstract class AutocompleteContact {

  public abstract long getContactId();

  public abstract Uri getLookupUri();

  public abstract String getDisplayName();

  public abstract String getAddress();

  public abstract String getMimetype();

  /**
   * typeString and starred are passed through to the concrete class but have no getter here, and a
   * null lookupUri or mimetype makes construction throw.
   */
  public static AutocompleteContact create(
      long contactId, Uri lookupUri, String displayName, String address, String mimetype, String typeString, boolean starred) {
    return new ContactSuggestionValue(contactId, lookupUri, displayName, address, mimetype, typeString, starred);
  }

  @Override public String toString() {
    return getAddress() + " " + getDisplayName();
  }

  @Override
  public boolean equals(Object contactToCompareTo) {
    if (this == contactToCompareTo) {
      return true;
    }
    if (contactToCompareTo == null || getClass() != contactToCompareTo.getClass()) {
      return false;
    }

    AutocompleteContact contactSuggestionValue = (AutocompleteContact) contactToCompareTo;
    // Equal only when the runtime classes match and address, display name and contact id all
    // agree; two null addresses or names count as equal.
    return !(!Objects.equals(getAddress(), contactSuggestionValue.getAddress())
             || !Objects.equals(getDisplayName(), contactSuggestionValue.getDisplayName()) ||
             getContactId() != contactSuggestionValue.getContactId());
  }
}
