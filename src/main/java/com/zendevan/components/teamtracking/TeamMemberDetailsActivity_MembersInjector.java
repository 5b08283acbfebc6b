/*
 * Static setters, one per dependency, each of which assigns a single field of a
 * TeamMemberDetailsActivity instance. They share no state and read nothing back, so they can run
 * in any order, and each can be called on its own.
 */
package com.zendevan.components.teamtracking;

import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.components.routes.RouteManager;
import com.zendevan.datacore.messaging.RecipientAddressParser;
import com.zendevan.mapengine.ResourceProvider;

import dagger.MembersInjector;

/**
 * Sets the fields of TeamMemberDetailsActivity that the application component fills. Each field is set directly,
 * so it must stay non-private and non-final.
 */
public abstract class TeamMemberDetailsActivity_MembersInjector implements MembersInjector<TeamMemberDetailsActivity> {
    /**
     * The value is stored exactly as given, null included; calling again on the same instance
     * replaces the earlier value.
     */
    public static void injectTeamTrackingTabletLayoutManager(TeamMemberDetailsActivity instance, TeamTrackingAvailability teamTrackingTabletLayoutManager) {
        instance.m_teamTrackingTabletLayoutManager = teamTrackingTabletLayoutManager;
    }

    public static void injectDeviceConfigurationManager(TeamMemberDetailsActivity instance, DeviceConfigurationRepository deviceConfigurationManager) {
        instance.m_deviceConfigurationManager = deviceConfigurationManager;
    }

    public static void injectRouteManager(TeamMemberDetailsActivity instance, RouteManager routeManager) {
        instance.m_routeManager = routeManager;
    }

    /**
     * The ResourceProvider and the MapStringFormatter are set by separate calls, so injecting only
     * one of them leaves the other field as it was.
     */
    public static void injectMapEngineResources(TeamMemberDetailsActivity instance, ResourceProvider mapEngineResources) {
        instance.m_mapEngineResources = mapEngineResources;
    }

    public static void injectMapStringFormatter(TeamMemberDetailsActivity instance, MapStringFormatter mapStringFormatter) {
        instance.m_mapStringFormatter = mapStringFormatter;
    }

    public static void injectRecipientAddressParser(TeamMemberDetailsActivity instance, RecipientAddressParser recipientAddressParser) {
        instance.m_recipientAddressParser = recipientAddressParser;
    }
}
