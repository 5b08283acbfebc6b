/*
 * Static setters that write a RecipientAddressParser and a RecipientFactory straight into a
 * RecipientsTextView's fields. Each one is a single assignment with no null check, and the class
 * is abstract with only static members, so it is never instantiated.
 */
package com.zendevan.components.messaging.contactautocomplete;

import com.zendevan.datacore.messaging.RecipientAddressParser;
import com.zendevan.datacore.messaging.RecipientFactory;

public abstract class RecipientsTextViewInjector implements dagger.MembersInjector {
  public static void setRecipientAddressParser(com.zendevan.components.messaging.contactautocomplete.RecipientsTextView instance, RecipientAddressParser recipientAddressParser) {
    instance.m_recipientAddressParser = recipientAddressParser;
  }

  public static void setRecipientFactory(com.zendevan.components.messaging.contactautocomplete.RecipientsTextView instance, RecipientFactory recipientFactory) {
    instance.m_recipientFactory = recipientFactory;
  }
}
