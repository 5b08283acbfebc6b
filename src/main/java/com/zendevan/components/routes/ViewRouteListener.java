/*
 * Forwards route events to another listener on a given view's thread. Each callback posts a
 * prebuilt Runnable through View.post, so the destination runs on that view's UI thread rather
 * than on the thread that raised the event. notifyRouteUpdated is dropped instead of forwarded.
 */
package com.zendevan.components.routes;

import android.view.View;

import com.zendevan.datacore.routes.IRouteFollower;

public final class ViewRouteListener implements RouteManager.Listener {
    private final View m_view;

    /**
     * Built once in the constructor and reused, so repeated events allocate no new objects.
     */
    private final Runnable m_routeStarted;
    private final Runnable m_routeStopped;
    private final Runnable m_routePointsChanged;
    private final Runnable m_routeNextPointChanged;
    private final Runnable m_routeNextStopChanged;

    /**
     * Every Runnable captures dest, and no check guards the calls, so dest must be non-null.
     */
    public ViewRouteListener(View view, final RouteManager.Listener dest) {
        m_view = view;
        m_routeStarted = new Runnable() {
            @Override
            public void run() {
                dest.notifyRouteStarted();
            }
        };
        m_routeStopped = new Runnable() {
            @Override
            public void run() {
                dest.notifyRouteStopped();
            }
        };
        m_routePointsChanged = new Runnable() {
            @Override
            public void run() {
                dest.notifyPointsChanged();
            }
        };
        m_routeNextPointChanged = new Runnable() {
            @Override
            public void run() {
                dest.notifyNextPointChanged();
            }
        };
        m_routeNextStopChanged = new Runnable() {
            @Override
            public void run() {
                dest.notifyNextStopChanged();
            }
        };
    }

    @Override
    public void notifyNextStopChanged() {
        // Posting only queues the call. dest runs later, after the caller has returned, and posted
        // events reach it in the order they were posted.
        m_view.post(m_routeNextStopChanged);
    }

    @Override
    public void notifyRouteStopped() {
        m_view.post(m_routeStopped);
    }

    @Override
    public void notifyNextPointChanged() {
        m_view.post(m_routeNextPointChanged);
    }

    @Override
    public void notifyRouteStarted() {
        m_view.post(m_routeStarted);
    }

    @Override
    public void notifyRouteUpdated(IRouteFollower routeFollower) {
        // does not use
    }

    @Override
    public void notifyPointsChanged() {
        m_view.post(m_routePointsChanged);
    }
}
