/*
 * Assigns HistoryPointsListActivity's dependencies through one static method per field, under
 * dagger's MembersInjector type. Each method writes its argument straight into the field with no
 * checks, so those fields must not be private and must be reachable from this package.
 */
package com.zendevan.components.messaging.history;

import app.account.sync.AccountFeatureStore;
import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.components.messaging.ConversationManager;

import dagger.MembersInjector;

public abstract class HistoryPointsListActivityInjector implements MembersInjector {

    public static void injectConversationManager( HistoryPointsListActivity instance, ConversationManager conversationManager ) {
        instance.m_conversationManager = conversationManager;
    }

    public static void injectExploreFeatureManager( HistoryPointsListActivity instance, AccountFeatureStore exploreFeatureManager ) {
        instance.m_exploreFeatureManager = exploreFeatureManager;
    }

    public static void injectHistoryManager( HistoryPointsListActivity instance, HistoryManager historyManager ) {
        instance.m_historyManager = historyManager;
    }

    public static void injectServiceIntents( HistoryPointsListActivity instance, ServiceIntentFactory serviceIntents ) {
        instance.m_serviceIntents = serviceIntents;
    }
}
