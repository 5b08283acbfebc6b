/*
 * Provides static helpers that set the account manager and recipient factory fields of a
 * GeoProConversationSyncReceiver by direct assignment, one field per call. Those fields must
 * therefore be visible from this package.
 */
package com.zendevan.components.messaging;

import com.zendevan.components.login.ExploreAccountManager;
import com.zendevan.datacore.messaging.RecipientFactory;

import dagger.MembersInjector;

public abstract class ConversationSyncReceiverInjector implements MembersInjector {
  public static void injectExploreAccountManager(
      GeoProConversationSyncReceiver instance,
      ExploreAccountManager m_exploreAccountManager) {
    instance.m_exploreAccountManager = m_exploreAccountManager;
  }

  public static void injectRecipientFactory(
      GeoProConversationSyncReceiver instance,
      RecipientFactory m_recipientFactory) {
    instance.m_recipientFactory = m_recipientFactory;
  }
}
