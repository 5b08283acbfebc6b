/*
 * Assigns analytics to the package-visible field of a coordinator that already exists; the factory
 * calls it right after running the constructor.
 */
package com.zendevan.components.iridium;

import analytics.EventAnalytics;

public abstract class IridiumServiceCoordinatorMembersInjector implements dagger.MembersInjector {
    public static void injectEventAnalytics(IridiumServiceCoordinator iridiumServiceCoordinator, EventAnalytics eventAnalytics) {
        iridiumServiceCoordinator.eventAnalytics = eventAnalytics;
    }
}
