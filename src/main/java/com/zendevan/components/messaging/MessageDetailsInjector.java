/*
 * Dagger member-injection helpers for MessageDetailsActivity: each static method writes one
 * dependency straight into the matching activity field, so those fields must stay reachable from
 * this package.
 */
package com.zendevan.components.messaging;

import app.account.sync.AccountFeatureStore;
import com.zendevan.appcore.DeviceIdentityProvider;
import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.components.routes.RouteManager;
import com.zendevan.components.waypoints.WaypointManager;

public abstract class MessageDetailsInjector implements dagger.MembersInjector {
    public static void injectConversationManager(MessageDetailsActivity messageDetailsActivity, ConversationManager conversationManager) {
        messageDetailsActivity.m_conversationManager = conversationManager;
    }

    /**
     * The DeviceIdentityProvider lands in the field named m_deviceAndWebConfiguration.
     */
    public static void injectDeviceAndWebConfiguration(MessageDetailsActivity messageDetailsActivity, DeviceIdentityProvider deviceIdentityProvider) {
        messageDetailsActivity.m_deviceAndWebConfiguration = deviceIdentityProvider;
    }

    /**
     * The AccountFeatureStore lands in the field named m_exploreFeatureManager.
     */
    public static void injectExploreFeatureManager(MessageDetailsActivity messageDetailsActivity, AccountFeatureStore accountFeatureStore) {
        messageDetailsActivity.m_exploreFeatureManager = accountFeatureStore;
    }

    public static void injectMapStringFormatter(MessageDetailsActivity messageDetailsActivity, MapStringFormatter mapStringFormatter) {
        messageDetailsActivity.m_mapStringFormatter = mapStringFormatter;
    }

    public static void injectRouteManager(MessageDetailsActivity messageDetailsActivity, RouteManager routeManager) {
        messageDetailsActivity.m_routeManager = routeManager;
    }

    public static void injectWaypointManager(MessageDetailsActivity messageDetailsActivity, WaypointManager waypointManager) {
        messageDetailsActivity.m_waypointManager = waypointManager;
    }
}
