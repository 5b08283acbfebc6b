/*
 * Provides a static hook that stores a RecipientFactory straight into an adapter row's
 * package-visible injected field.
 */
package com.zendevan.components.messaging.contactautocomplete;

import com.zendevan.datacore.messaging.RecipientFactory;

import dagger.MembersInjector;

public abstract class RecipientViewInjector implements MembersInjector<ContactAutocompleteAdapter> {
  public static void injectRecipientFactory(ContactAutocompleteAdapter instance,
      RecipientFactory recipientFactory) {
    instance.m_recipientFactory = recipientFactory;
  }
}
