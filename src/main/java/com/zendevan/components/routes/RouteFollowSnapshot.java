/*
 * Immutable value that records which route follower, if any, was active at a moment in time. The
 * factory methods stamp it with the current time, except emptyStatus, which uses the zero epoch
 * time so it differs from a notFollowing snapshot taken now. Two snapshots are equal only when
 * both follower and timestamp match, with two nulls counted as equal.
 */
package com.zendevan.components.routes;

import com.zendevan.datacore.routes.IRouteFollower;
import com.zendevan.datacore.routes.RouteStatus;

import java.util.Date;

public class RouteFollowSnapshot implements RouteStatus
{
    private static final long DEFAULT_TIME_MS = 0;
    private final Date m_time;

    private final IRouteFollower m_routeFollower;

    public RouteFollowSnapshot(IRouteFollower routeFollower, Date time)
    {
        m_routeFollower = routeFollower;
        m_time = time;
    }

    public static RouteFollowSnapshot emptyStatus()
    {
        return new RouteFollowSnapshot(null, new Date(DEFAULT_TIME_MS));
    }

    public static RouteFollowSnapshot forFollower(IRouteFollower routeFollower)
    {
        return new RouteFollowSnapshot(routeFollower, new Date());
    }

    public static RouteFollowSnapshot notFollowing()
    {
        return new RouteFollowSnapshot(null, new Date());
    }

    @Override
    public IRouteFollower getFollower()
    {
        return m_routeFollower;
    }

    @Override
    public Date getTimestamp()
    {
        return m_time;
    }

    @Override
    public boolean isActive()
    {
        // A snapshot is active exactly when it holds a follower, so both emptyStatus and
        // notFollowing snapshots are inactive.
        return m_routeFollower != null;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (obj == null)
        {
            return false;
        }

        if (getClass() != obj.getClass())
        {
            return false;
        }

        RouteFollowSnapshot other = (RouteFollowSnapshot) obj;
        if (m_routeFollower == null)
        {
            if (other.m_routeFollower != null)
            {
                return false;
            }
        }
        else if (!m_routeFollower.equals(other.m_routeFollower))
        {
            return false;
        }

        if (m_time == null)
        {
            if (other.m_time != null)
            {
                return false;
            }
        }
        else if (!m_time.equals(other.m_time))
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        // Combines the same two fields that equals compares, so equal snapshots hash alike; with
        // both fields null the result is 31 * (31 * 1 + 0) + 0 = 961.
        int result = 1;
        result = 31 * result + (m_routeFollower == null ? 0 : m_routeFollower.hashCode());
        result = 31 * result + (m_time == null ? 0 : m_time.hashCode());
        return result;
    }
}
