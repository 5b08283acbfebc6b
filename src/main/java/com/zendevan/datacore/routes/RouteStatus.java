/*
 * Snapshot of route following: whether it is active, its timestamp and its follower.
 */
package com.zendevan.datacore.routes;

import java.util.Date;

public interface RouteStatus {
    boolean isActive();

    Date getTimestamp();

    IRouteFollower getFollower();
}
