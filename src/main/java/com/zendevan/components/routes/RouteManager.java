/*
 * Runs one route-following session at a time, for a planned route, a waypoint, an address or a
 * team member. Each start path builds a follower and funnels into startRoute, which either shows a
 * prompt, starts directly in device mode, or goes through the DialogManager listener.
 * startPendingRoute then snapshots the session, subscribes to GPS and notifies listeners. Location
 * and team-data callbacks advance the snapshot's follower and fan changes out to listeners until
 * stopRoute resets the session. The bound foreground service is added as a listener in
 * DialogManager.onRouteEvent and dropped in stopRoute or on disconnect.
 */
package com.zendevan.components.routes;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;

import com.zendevan.appcore.DeviceIdentityProvider;
import com.zendevan.appcore.IntentFactory;
import com.zendevan.components.iridium.HasInReach;
import com.zendevan.components.teamtracking.TeamTrackingObserver;
import com.zendevan.components.teamtracking.TeamTrackingRepository;
import com.zendevan.datacore.routes.IRouteFollower;
import com.zendevan.datacore.routes.PlannedRoute;
import com.zendevan.datacore.routes.RouteController;
import com.zendevan.datacore.routes.RouteStatus;
import com.zendevan.datacore.routes.RoutesDatabase;
import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.inreachcore.TeamTrackingMember;
import com.zendevan.sensorcore.gps.GpsLocationListener;
import com.zendevan.sensorcore.gps.GpsLocationManager;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

public class RouteManager implements RouteController, GpsLocationListener, TeamTrackingObserver {
    /**
     * Callbacks fanned out by RouteManager. Each runs synchronously on the thread that raised the
     * start, stop, location or team-data event, so UI listeners need a wrapper such as
     * ViewRouteListener.
     */
    public interface Listener {
        void notifyNextPointChanged();
        void notifyNextStopChanged();
        void notifyPointsChanged();
        void notifyRouteStarted();
        void notifyRouteStopped();
        void notifyRouteUpdated(IRouteFollower routeFollower);
    }

    private final Context m_appContext;
    private final RouteNotificationManager m_routeNotificationManager;

    /**
     * A HashSet, so adding the same listener twice has no effect and callback order is
     * unspecified. A listener must not add or remove listeners inside a callback, because the
     * for-each loops would then throw ConcurrentModificationException.
     */
    private final Set<Listener> m_listeners = new HashSet<>();
    /**
     * Starts as emptyStatus, becomes forFollower on start and notFollowing on stop. Readers copy
     * it to a local before use.
     */
    private RouteFollowSnapshot m_currentRoutingSession;
    /**
     * Follower from the last startRoute call. It is kept even when the start waits on a prompt or
     * startPendingRoute gives up.
     */
    private IRouteFollower m_routeFollower;
    private boolean m_viewMap;
    /**
     * True only for a start made while InReachManager reports a connected device.
     * DialogManager.onRouteEvent clears it, and getDataSourceMask reads it.
     */
    private boolean m_isDeviceNavigation;
    private final DialogManager m_dialogManager;
    /**
     * Set asynchronously by the service connection. It is null until the service is bound and
     * again after a disconnect.
     */
    private RouteForegroundService m_routeForegroundService;

    @Inject HasInReach m_hasInReach;
    @Inject DeviceIdentityProvider m_deviceAndWebConfiguration;
    @Inject IntentFactory m_activityIntents;


    private boolean m_routeForegroundServiceBound;

    /**
     * Bound in the constructor. Only a LocalBinder marks the service as bound.
     */
    private final ServiceConnection m_serviceConnection = new ServiceConnection() {

        @SuppressWarnings("MethodDoesntCallSuperMethod")
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            if (binder instanceof RouteForegroundService.LocalBinder) {
                m_routeForegroundService = ((RouteForegroundService.LocalBinder)binder).getService();
                m_routeForegroundServiceBound = true;
            }
        }

        @SuppressWarnings("MethodDoesntCallSuperMethod")
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Removes the service from the listeners so that no more callbacks reach it after the
            // disconnect.
            if (m_routeForegroundService != null)
                removeListener(m_routeForegroundService);
            m_routeForegroundService = null;
            m_routeForegroundServiceBound = false;
        }
    };


    public RouteManager(Context context, RouteNotificationManager routesNotificationManager){

        m_appContext = context;
        m_routeNotificationManager = routesNotificationManager;

        // Bind service.
        Intent bindIntent = new Intent(m_appContext, RouteForegroundService.class);
        // BIND_AUTO_CREATE creates the service if needed. The reference only arrives later in
        // onServiceConnected, so it can still be null when the first route starts.
        m_appContext.bindService(bindIntent, m_serviceConnection, Context.BIND_AUTO_CREATE);

        m_isDeviceNavigation = false;

        m_currentRoutingSession = RouteFollowSnapshot.emptyStatus();
        m_dialogManager = new DialogManager();
        // The notification manager is registered first, and nothing in this class removes it.
        addListener(m_routeNotificationManager);
    }

    /**
     * Writes the route through updateRoute. It returns false when no database instance is
     * available, and the finally block closes the database even if the update throws.
     */
    public static boolean saveRoute(Context context, PlannedRoute route)
    {
        boolean result = false;
        RoutesDatabase database = null;
        try {
            database = RoutesDatabase.getInstance(context);
            if (database != null) {
                result = database.updateRoute(route);
            }
        }
        finally {
            if (database != null) {
                database.close();
            }
        }

        return result;
    }

    /**
     * Needs m_routeFollower to be set. It stops any active session first. It then gives up without
     * any listener callback when GPS is unavailable or the follower is not near the last known
     * location.
     */
    private void startPendingRoute(Context context) {
        if (m_currentRoutingSession.isActive()) {
            stopRoute();
        }

        GpsLocationManager gpsManager = GpsLocationManager.getInstance(m_appContext);
        if (gpsManager == null) {
            return;
        }

        Location location = gpsManager.getLastKnownLocation();
        if (!m_routeFollower.isNear(location)) {
            return;
        }

        // From here on the session is active, so stopRoute and onLocationChanged act on this
        // follower.
        m_currentRoutingSession = RouteFollowSnapshot.forFollower(m_routeFollower);
        notifyRouteStarted();

        // Runs after listeners have heard of the start. Because the session is already active, the
        // GPS subscription below registers mask 2 when m_isDeviceNavigation is set and 3
        // otherwise.
        InReachManager.getInstance().syncRouteState();

        // Same value getDataSourceMask returns for this session.
        gpsManager.addListener(this, getDataSourceMask());

        if (m_viewMap) {
            startMapActivity(context);
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance in the task forward and closes the
     * activities above it.
     */
    private void startMapActivity(Context context)
    {
        // go to map activity
        context.startActivity(m_activityIntents.openBackup().setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * Every start path ends here. The follower and map flag are stored first because both the
     * prompt path and startPendingRoute read them later. If any IMEI is known, a disconnected
     * device gets a prompt dialog and a connected one starts at once in device mode. If none is
     * known, the route starts through DialogManager.onRouteEvent, which also attaches the
     * foreground service.
     */
    public synchronized void startRoute(Context context, IRouteFollower follower, boolean viewMap) {

        boolean routingEnabled = m_deviceAndWebConfiguration.hasTrackingFeatures();

        m_routeFollower = follower;
        m_viewMap = viewMap;

        if (m_hasInReach.hasAnyImei()) {
            if (!InReachManager.getInstance().isDeviceConnected()) {
                MobilePromptDialogFragment fragment = MobilePromptDialogFragment.newInstance(routingEnabled);
                m_dialogManager.showDialogFragment(context, fragment);
            } else {
                m_isDeviceNavigation = true;
                startPendingRoute(context);
            }
        } else
            m_dialogManager.onRouteEvent(context);
    }

    @Override
    public void applyWaypoints(Context context, Waypoint waypoint) {
        IRouteFollower routeFollower = new RouteFollowerImpl(context.getApplicationContext(), waypoint);
        startRoute(context, routeFollower, false);
    }

    @Override
    public void startRoute(Context context, PlannedRoute route, boolean followerFlag, boolean viewMap) {
        IRouteFollower routeFollower = new RouteFollowerImpl(context.getApplicationContext(), route, followerFlag);
        startRoute(context, routeFollower, viewMap);
    }

    public void startTo(Context context, String address, double lat, double lon) {
        IRouteFollower routeFollower = new RouteFollowerImpl(context.getApplicationContext(), address, lat, lon);
        startRoute(context, routeFollower, true);
    }

    /**
     * Does nothing when no member matches the address. Otherwise it registers for team-data
     * changes so that onTeamDataChanged can refresh the moving target. stopRoute unregisters it
     * for team-member followers.
     */
    public void startTeamMember(Context context, String address) {
        TeamTrackingRepository repository = TeamTrackingRepository.getInstance(context);

        TeamTrackingMember member = repository.findMemberByAddress(address);
        if (member != null) {
            startRoute(context, new RouteFollowerImpl(context.getApplicationContext(), member), true);
            repository.addObserver(this);
        }
    }

    /**
     * Stop following a route, a single waypoint, or a team member. Waits to remove team tracking
     * observer until after the follower has stopped.
     */
    public synchronized void stopRoute() {
        // stop listening for location
        GpsLocationManager gpsManager = GpsLocationManager.getInstance(m_appContext);
        if (gpsManager != null) {
            // Unsubscribes before the teardown so that location updates stop arriving.
            gpsManager.removeListener(this);
        }

        // Works on a local copy of the snapshot. When nothing is active, only the reset, the
        // stopped notification, the sync and the service removal run.
        RouteFollowSnapshot status = m_currentRoutingSession;
        if (status.isActive()) {
            IRouteFollower follower = status.getFollower();
            follower.stop();

            if (follower.getObjectType() == IRouteFollower.RouteObjectType.TeamMember) {
                TeamTrackingRepository.getInstance(m_appContext).removeObserver(this);
            }
        }

        m_currentRoutingSession = RouteFollowSnapshot.notFollowing();
        notifyRouteStopped();

        InReachManager.getInstance().syncRouteState();

        if (m_routeForegroundService != null) {
            removeListener( m_routeForegroundService );
        }
    }

    /**
     * Hides the unsynced route with this id, then reports the delete to InReachManager. The report
     * is sent even when no database instance was available.
     */
    public static void removeRouteById(Context context, int routeId, String plannedRouteName) {
        RoutesDatabase database = null;
        try
        {
            database = RoutesDatabase.getInstance(context);
            if (database != null) {
                database.hideUnsynced(routeId);
            }
        }
        finally {
            if (database != null) {
                database.close();
            }
        }
        InReachManager manager = InReachManager.getInstance();
        manager.notifyPlannedRouteDelete(routeId,plannedRouteName);
    }

    /**
     * Same as removeRouteById, but takes the id and name from the route.
     */
    public static void removeRoute(Context context, PlannedRoute plannedRoute) {
        RoutesDatabase database = null;
        try
        {
            database = RoutesDatabase.getInstance(context);
            if (database != null) {
                database.hideUnsynced(plannedRoute.getRouteId());
            }
        }
        finally {
            if (database != null) {
                database.close();
            }
        }

        InReachManager manager = InReachManager.getInstance();
        manager.notifyPlannedRouteDelete(plannedRoute.getRouteId(),plannedRoute.getName());
    }

    // GPS Location Listener
	@Override
	public void onGpsStateChanged(int state) {

    }

    /**
     * Compares the follower's index and progress before and after update. For example, an index
     * that goes from 3 to 4 fires notifyNextPointChanged, and any progress change fires
     * notifyNextStopChanged. notifyRouteUpdated goes out on every fix while the follower stays
     * active.
     */
    @Override
    public void onLocationChanged(Location location, int source) {
        RouteFollowSnapshot status = m_currentRoutingSession;
        if (!status.isActive()) return;

        IRouteFollower follower = status.getFollower();

        int oldIndex = follower.getIndex();
        int oldProgres = follower.getProgress();
        follower.update(location);

        if (oldIndex != follower.getIndex()) {
            notifyNextPointChanged();
        }
        if (oldProgres != follower.getProgress()) {
            notifyNextStopChanged();
        }
        if (follower.isActive()) {
            notifyRouteUpdated(follower);
        }
    }

    /**
     * Returns 2 for an active session started in device mode, and 3 otherwise.
     */
    @Override
    public int getDataSourceMask() {
        if (m_currentRoutingSession.isActive() && m_isDeviceNavigation) {
            return 2;
        }
        return 3;
    }

    @Override
    public com.zendevan.datacore.routes.RouteStatus getStatus() {
        return m_currentRoutingSession;
    }

    @Override
    public synchronized void setStatus(com.zendevan.datacore.routes.RouteStatus status) {
        if (m_currentRoutingSession.equals(status)) {
            stopRoute();
        }
    }

    public void addListener(RouteManager.Listener listener) {
        m_listeners.add(listener);
    }

    public void removeListener(RouteManager.Listener listener) { m_listeners.remove(listener); }

    private void notifyRouteStarted() {
        for (RouteManager.Listener listener : m_listeners) {
            listener.notifyRouteStarted();
        }
    }

    private void notifyRouteUpdated(IRouteFollower routeFollower) {
        for (RouteManager.Listener listener : m_listeners) {
            listener.notifyRouteUpdated(routeFollower);
        }
    }

    private void notifyRouteStopped() {
        for (RouteManager.Listener listener : m_listeners) {
            listener.notifyRouteStopped();
        }
    }

    private void notifyNextPointChanged() {
        for (RouteManager.Listener listener : m_listeners) {
            listener.notifyNextPointChanged();
        }
    }

    private void notifyNextStopChanged() {
        for (RouteManager.Listener listener : m_listeners) {
            listener.notifyNextStopChanged();
        }
    }

    private void notifyPointsChanged() {
        for (RouteManager.Listener listener : m_listeners) {
            listener.notifyPointsChanged();
        }
    }

    /**
     * Only RouteFollowerImpl followers can refresh a team-member target. Listeners hear
     * notifyPointsChanged only when that refresh reports a change.
     */
    @Override
    public void onTeamDataChanged() {
        RouteStatus status = m_currentRoutingSession;
        if (!status.isActive()) return;

        IRouteFollower follower = status.getFollower();
        if (follower instanceof RouteFollowerImpl) {
            boolean targetUpdated  = ((RouteFollowerImpl)follower).refreshTeamMemberTarget();
            if (targetUpdated) {
                notifyPointsChanged();
            }
        }
    }


    /**
     * This is the listener RouteConfirmDialog holds weakly.
     */
    public RouteListener getDialogManager(){
        return m_dialogManager;
    }

    private final class DialogManager implements RouteController.RouteListener {
        private static final String ROUTE_DIALOG_TAG_SINGLE = "route_dialog_single";

        @Override
        public void onRouteEvent(Context context) {
            m_isDeviceNavigation = false;
            if (m_currentRoutingSession.isActive())
              RouteManager.this.stopRoute();
            if( m_routeForegroundServiceBound )
              RouteManager.this.addListener( m_routeForegroundService );
            RouteManager.this.startPendingRoute(context);
        }

        /**
         * Does nothing for a null dialog or for a context that is not an Activity. On the UI
         * thread it removes any dialog under the shared tag first, so this method leaves at most
         * one route dialog showing. commitAllowingStateLoss lets the commit go ahead after the
         * activity has saved its state.
         */
        private void showDialogFragment(Context context, final DialogFragment newDialog) {
            if (newDialog != null) {
                if (context instanceof Activity){
                    final Activity activity = (Activity) context;
                    activity.runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
                            Fragment prev = activity.getFragmentManager().findFragmentByTag(ROUTE_DIALOG_TAG_SINGLE);
                            if (prev != null) {
                                ft.remove(prev);
                            }

                            ft.addToBackStack(null);
                            ft.add(newDialog, ROUTE_DIALOG_TAG_SINGLE);
                            ft.commitAllowingStateLoss();
                        }
                    });
                }
            }
        }
    }



}
