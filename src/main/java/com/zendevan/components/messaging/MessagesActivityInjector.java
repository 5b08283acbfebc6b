/*
 * Static setters that write dependencies straight into fields of a MessagesActivity. Each method
 * assigns one field with no null check and no required order between calls, and calling one again
 * replaces the earlier value; the class itself holds no state.
 */
package com.zendevan.components.messaging;

import app.account.sync.AccountFeatureStore;

public abstract class MessagesActivityInjector implements dagger.MembersInjector {
    public static void injectExploreFeatureManager(MessagesActivity origin, AccountFeatureStore exploreFeatureManager) {
        origin.m_exploreFeatureManager = exploreFeatureManager;
    }

    public static void injectConversationListManager(MessagesActivity origin, ConversationListManager conversationListManager) {
        origin.m_conversationListManager = conversationListManager;
    }

    public static void injectConversationManager(MessagesActivity origin, ConversationManager conversationManager) {
        origin.m_conversationManager = conversationManager;
    }

    /**
     * The MessageSelector the conversation list adapter uses.
     */
    public static void injectConversationStatusHelper(MessagesActivity origin, MessageSelector conversationStatusHelper) {
        origin.m_conversationStatusHelper = conversationStatusHelper;
    }
}
