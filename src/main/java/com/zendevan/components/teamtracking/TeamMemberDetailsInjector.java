/*
 * Fills each dependency of TeamMemberDetailsActivity by writing the package-visible field
 * directly, one static method per field. The class is abstract and holds only these static
 * setters. The TeamTrackingAvailability value goes into the field named
 * m_teamTrackingTabletLayoutManager, and the DeviceConfigurationRepository value goes into
 * m_deviceConfigurationManager.
 */
package com.zendevan.components.teamtracking;

import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.components.routes.RouteManager;
import com.zendevan.datacore.messaging.RecipientAddressParser;
import com.zendevan.mapengine.ResourceProvider;

public abstract class TeamMemberDetailsInjector implements dagger.MembersInjector {

    /**
     * Each setter overwrites its field unconditionally, null included.
     */
    public static void injectRouteManager(TeamMemberDetailsActivity instance, RouteManager routeManager) {
        instance.m_routeManager = routeManager;
    }

    public static void injectMapEngineResources(TeamMemberDetailsActivity instance, ResourceProvider mapEngineResources) {
        instance.m_mapEngineResources = mapEngineResources;
    }

    public static void injectTeamTrackingTabletLayoutManager(TeamMemberDetailsActivity instance, TeamTrackingAvailability teamTrackingAvailability) {
        instance.m_teamTrackingTabletLayoutManager = teamTrackingAvailability;
    }

    public static void injectDeviceConfigurationManager(TeamMemberDetailsActivity instance, DeviceConfigurationRepository deviceConfigurationRepository) {
        instance.m_deviceConfigurationManager = deviceConfigurationRepository;
    }

    public static void injectRecipientAddressParser(TeamMemberDetailsActivity instance, RecipientAddressParser recipientAddressParser) {
        instance.m_recipientAddressParser = recipientAddressParser;
    }

    public static void injectMapStringFormatter(TeamMemberDetailsActivity instance, MapStringFormatter mapStringFormatter) {
        instance.m_mapStringFormatter = mapStringFormatter;
    }
}
