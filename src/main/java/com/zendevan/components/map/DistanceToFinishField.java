/*
 * Map info item that shows a distance-style value for the route being followed. setLocation stores
 * the location, asks the route manager's current follower for a value through getBearingTo, and
 * chooses the description label. getValue formats that stored value and falls back to "--" until
 * both a location and a value have been set.
 */
package com.zendevan.components.map;

import com.zendevan.earthmate.R;
import android.content.Context;
import android.location.Location;

import com.zendevan.components.routes.RouteManager;
import com.zendevan.datacore.routes.IRouteFollower;

public class DistanceToFinishField implements MapInfoItem {
  public static final String TYPE = "com.zendevan.components.map.infofield.DISTANCE_TO_FINISH";

  public DistanceToFinishField(Context context, MapStringFormatter mapStringFormatter, RouteManager routeManager) {
    m_mapStringFormatter = mapStringFormatter;
    m_routeManager = routeManager;
    m_finishLabel = context.getString(R.string.finish);
    m_description = m_finishLabel;
    m_waypointLabel = context.getString(R.string.waypoint);
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public String getValue() {
    // "--" shows when setLocation was never called or was given null, when no follower existed at
    // the last call, or when the follower returned null.
    if (m_location != null && m_distanceKm != null) {
      return m_mapStringFormatter.formatDistanceOption(m_distanceKm, true);
    } else {
      return "--";
    }
  }

  @Override
  public int getSortOrder() {
    return 1;
  }

  @Override
  public String getDescription() {
    return m_description;
  }

  @Override
  public boolean isVisible() {
    return false;
  }

  @Override
  public void setLocation(Location location) {
    m_location = location;
    // Both the value and the label are reset on every call, so a value from an earlier follower
    // does not survive once no follower is present.
    m_distanceKm = null;
    m_description = m_finishLabel;
    IRouteFollower follower = m_routeManager.getStatus().getFollower();
    if (follower != null) {
      m_distanceKm = follower.getBearingTo(m_location);
      // The label switches to the waypoint text only for a planned route whose follower reports a
      // track id; every other case keeps the finish label.
      if (follower.getObjectType() == IRouteFollower.RouteObjectType.PlannedRoute
        && follower.getTrackId() != null) {
        m_description = m_waypointLabel;
      }
    }
  }

  private final String m_finishLabel;
  private final String m_waypointLabel;
  private String m_description = null;
  private Location m_location = null;
  private Float m_distanceKm = null;
  private final MapStringFormatter m_mapStringFormatter;
  private final RouteManager m_routeManager;
}
