/*
 * Static setters that assign each dependency of a MessagingEventService directly to one of its
 * fields. The calls are independent, can come in any order and do no null checks, and a repeated
 * call overwrites the earlier value.
 */
package com.zendevan.components.messaging;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.LoginPreferences;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.datacore.messaging.RecipientFactory;

import app.account.sync.AccountFeatureStore;

public abstract class MessagingEventServiceInjector implements dagger.MembersInjector {
    /**
     * The LoginPreferences instance is stored in m_exploreAccountStore, so the parameter and field
     * names differ from the type.
     */
    public static void injectExploreAccountStore(MessagingEventService origin, LoginPreferences exploreAccountStore) {
        origin.m_exploreAccountStore = exploreAccountStore;
    }

    public static void injectRecipientFactory(MessagingEventService origin, RecipientFactory recipientFactory) {
        origin.m_recipientFactory = recipientFactory;
    }

    /**
     * The MessageConverter is stored in m_messageTypeConverter.
     */
    public static void injectMessageTypeConverter(MessagingEventService origin, MessageConverter converter) {
        origin.m_messageTypeConverter = converter;
    }

    public static void injectConversationManager(MessagingEventService origin, ConversationManager conversationManager) {
        origin.m_conversationManager = conversationManager;
    }

    /**
     * The DeviceConfigurationRepository is stored in m_deviceConfigurationManager.
     */
    public static void injectDeviceConfigurationManager(MessagingEventService origin, DeviceConfigurationRepository deviceConfigurationManager) {
        origin.m_deviceConfigurationManager = deviceConfigurationManager;
    }

    public static void injectActivityIntents(MessagingEventService origin, IntentFactory activityIntents) {
        origin.m_activityIntents = activityIntents;
    }

    public static void injectExploreFeatureManager(MessagingEventService origin, AccountFeatureStore exploreFeatureManager) {
        origin.m_exploreFeatureManager = exploreFeatureManager;
    }
}
