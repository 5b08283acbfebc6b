/*
 * Writes injected dependencies straight into HistoryDatePickerActivity's package-visible fields
 * through static setters, one field per method, with no null check, so each call replaces whatever
 * value the field held.
 */
package com.zendevan.components.messaging.history;

import com.zendevan.appcore.ServiceIntentFactory;

import dagger.MembersInjector;
import app.account.sync.AccountFeatureStore;

public abstract class HistoryDatePickerInjector implements MembersInjector<HistoryDatePickerActivity> {

    public static void setServiceIntents(HistoryDatePickerActivity activity, ServiceIntentFactory serviceIntents) {
        activity.m_serviceIntents = serviceIntents;
    }

    public static void setHistoryManager(HistoryDatePickerActivity activity, HistoryManager historyManager) {
        activity.m_historyManager = historyManager;
    }

    /**
     * The AccountFeatureStore argument is stored in the activity's m_exploreFeatureManager field.
     */
    public static void setExploreFeatureManager(HistoryDatePickerActivity activity, AccountFeatureStore exploreFeatureManager) {
        activity.m_exploreFeatureManager = exploreFeatureManager;
    }

}
