/*
 * Hosts the compass view and routes sensor, GPS and route events into it and into a
 * CompassStateMachine. Setup is split over the lifecycle: onAttach injects dependencies and builds
 * the sensor and GPS manager, onCreate makes the state machine, and onCreateView finds the compass
 * view and its roles. onResume registers listeners that onPause removes, so both rely on all the
 * earlier steps. Heading and accuracy readings are posted to the root view before they reach the
 * dial or the state machine, while GPS fixes feed the state machine, the view's location and the
 * route arrow tagged 1. State changes switch the view's modes and are then forwarded to the
 * activity when it listens.
 */
package com.zendevan.components.compass;

import com.zendevan.earthmate.R;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.compass.AzimuthListener;
import app.compass.CompassAccuracyLogger;
import app.compass.CompassSensor;
import com.zendevan.components.map.MapPreferences;
import com.zendevan.components.routes.RouteManager;
import com.zendevan.components.routes.ViewRouteListener;
import com.zendevan.datacore.routes.IRouteFollower;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.sensorcore.gps.GpsLocationListener;
import com.zendevan.sensorcore.gps.GpsLocationManager;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public final class CompassFragment extends Fragment implements CompassStateListener {

    private static final int COMPASS_GRAPHIC_UPDATE_FREQUENCY_HZ = 10;

    /**
     * Integer arithmetic gives 1000 ms / 10 Hz = 100 ms between compass graphic updates, and
     * onAttach hands that period to the sensor.
     */
    private static final int COMPASS_GRAPHIC_UPDATE_PERIOD_MS = (int) TimeUnit.SECONDS.toMillis(1) / COMPASS_GRAPHIC_UPDATE_FREQUENCY_HZ;

    private BearingArrowManager m_bearingArrowMgr;

    private CompassSensor m_compass;

    private CompassDisplay m_compassDest;

    private final HeadingListener m_compassListener = new HeadingListener();

    private final AccuracyListener m_accuracyListener = new AccuracyListener();

    private final RouteAndLocationListener m_routeAndLocationListener = new RouteAndLocationListener();

    MapPreferences m_mapPreferences;

    private CompassSettings m_modeReceiver;

    private View m_rootView;

    RouteManager m_routeManager;

    private CompassStateMachine m_stateMachineMgr;

    private RouteManager.Listener m_uiThreadRouteListenerWrapper;

    private GpsLocationManager m_gpsService = null;

    /**
     * Starts as an empty reference so onStateChanged can call get() even before onAttach; being
     * weak, it does not keep a detached activity reachable.
     */
    private WeakReference<CompassStateListener> m_stateMachineChangeChain = new WeakReference<>(null);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m_rootView = inflater.inflate(R.layout.fragment_compass, container, false);
        View rootView = m_rootView;

        View viewById = rootView.findViewById(R.id.compass_view);
        // This cast throws ClassCastException if the compass_view element is not a CompassDisplay;
        // the arrow-manager and settings roles below are optional and become null when absent.
        m_compassDest = (CompassDisplay) viewById;

        m_bearingArrowMgr = ((viewById instanceof BearingArrowManager) ? (BearingArrowManager) viewById : null);
        m_modeReceiver = ((viewById instanceof CompassSettings) ? (CompassSettings) viewById : null);
        // Kept in a field because onPause must remove the very instance that onResume added.
        m_uiThreadRouteListenerWrapper = new ViewRouteListener(rootView, m_routeAndLocationListener);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach the activity no longer receives forwarded state changes.
        m_stateMachineChangeChain.clear();

        if (m_compass != null) {
            // Released and nulled so that a later onAttach builds a fresh sensor instead of
            // reusing a released one.
            m_compass.release();
            m_compass = null;
        }
        m_gpsService = null;
    }

    @Override
    public void onPause() {
        // Undoes each registration made in onResume, so a paused fragment receives no state,
        // sensor, GPS or route events.
        m_stateMachineMgr.clearStateChangeListener();
        if (m_compass != null) {
            m_compass.stopListening();
        }
        m_gpsService.removeListener(m_routeAndLocationListener);
        m_routeManager.removeListener(m_uiThreadRouteListenerWrapper);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        m_stateMachineMgr.setStateChangeListener(this);

        if (m_compass != null) {
            m_compass.startListening();
        }
        m_gpsService.addListener(m_routeAndLocationListener, 5120);
        m_routeManager.addListener(m_uiThreadRouteListenerWrapper);
        // A distance unit of 1 selects true bearings and any other value selects magnetic;
        // CompassView only recomputes its rotations when the format actually changes.
        m_modeReceiver.setBearingFormat(m_mapPreferences.getDistanceUnit() == 1 ? BearingFormat.True
                : BearingFormat.Magnetic);
        // The state machine only notifies on transitions, so the current state is applied directly
        // here; it is null before the first update, and applyState ignores null.
        applyState(m_stateMachineMgr.getState());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((ZendeVanApplication) activity.getApplication()).getApplicationComponent().inject(this);

        // Only an activity that implements CompassStateListener receives forwarded state changes;
        // for any other activity the reference holds null.
        m_stateMachineChangeChain = new WeakReference<>(
                (activity instanceof CompassStateListener) ? (CompassStateListener) activity : null);

        Context context = activity.getApplicationContext();

        // The sensor is built here but is only started in onResume and stopped in onPause.
        m_compass = CompassSensor.createWithListeners(activity.getWindowManager().getDefaultDisplay(),
                context, m_compassListener, m_accuracyListener,
                COMPASS_GRAPHIC_UPDATE_PERIOD_MS);

        m_gpsService = GpsLocationManager.getInstance(context);

    }

    @Override
    public void onStateChanged(CompassDataSourceStateMachine.State state) {
        // The view is updated before the activity hears of the state, so the activity sees the
        // compass already in its new mode.
        CompassStateListener compassStateChangeListener = m_stateMachineChangeChain.get();
        applyState(state);

        if (compassStateChangeListener != null) {
            compassStateChangeListener.onStateChanged(state);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment skips onCreate when its activity is recreated, so the state machine
        // and its current state survive configuration changes, while onAttach and onDetach still
        // rebuild and release the sensor.
        setRetainInstance(true);
        // Created here so it exists before onResume and onPause dereference it.
        m_stateMachineMgr = new CompassStateMachine();
    }

    public class AccuracyListener implements app.compass.AccuracyListener {

        private final CompassAccuracyLogger m_logger = new CompassAccuracyLogger("COMPASS");

        public AccuracyListener() {
        }

        @Override
        public void onAccuracyChanged(final int accelerometerAccuracy, final int magnetometerAccuracy) {
            // The root view and the state machine are read on each call; before onCreateView the
            // view is null and the reading is dropped.
            postAccuracy(CompassFragment.getRootView(CompassFragment.this),
                    CompassFragment.getStateMachine(CompassFragment.this), accelerometerAccuracy, magnetometerAccuracy);
        }

        public void postAccuracy(View view, final CompassStateMachine mgr, final int accelerometerAccuracy, final int magnetometerAccuracy) {
            if ((view == null) || (mgr == null)) {
                return;
            }
            // View.post runs the update on the UI thread, where any resulting state change goes on
            // to touch views in applyState.
            view.post(new Runnable() {
                @Override
                public void run() {
                    mgr.onAccuracyChanged(accelerometerAccuracy, magnetometerAccuracy);
                }
            });
        }
    }

    public class HeadingListener implements AzimuthListener {

        public void updateHeadingDescription(final float azimuth, View view, final CompassDisplay dataDest) {
            if ((view != null) && (dataDest != null)) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // The accessibility description embeds the azimuth via String.valueOf, so
                        // 42.5f becomes "42.5"; the root view is looked up again when the runnable
                        // runs rather than being captured.
                        CompassFragment.getRootView(CompassFragment.this).findViewById(R.id.compass_view).setContentDescription(CompassFragment.this.getContext().getString(R.string.compass_view_cd, String.valueOf(azimuth)));
                        dataDest.setHeading(azimuth);
                    }
                });
            }
        }


        @Override
        public void onAzimuthChanged(float azimuth) {
            updateHeadingDescription(azimuth, CompassFragment.getRootView(CompassFragment.this),
                    CompassFragment.getCompassDestination(CompassFragment.this));
        }
    }

    public class RouteAndLocationListener implements RouteManager.Listener, GpsLocationListener {

        /**
         * Last GPS fix. Route events that arrive between fixes reuse it, and while it is null
         * updateRouteBearing does nothing.
         */
        private Location m_location;

        @Override
        public void onGpsStateChanged(int state) {
            CompassFragment.getStateMachine(CompassFragment.this).onGpsStateChanged(state);
        }

        @Override
        public int getDataSourceMask() {
            return 3;
        }

        @Override
        public void notifyNextStopChanged() {
            refreshRouteBearing();
        }

        @Override
        public void notifyRouteStopped() {
            refreshRouteBearing();
        }

        @Override
        public void notifyNextPointChanged() {
            refreshRouteBearing();
        }

        @Override
        public void notifyRouteStarted() {
            refreshRouteBearing();
        }

        @Override
        public void notifyRouteUpdated(IRouteFollower routeFollower) {

        }

        @Override
        public void notifyPointsChanged() {
            refreshRouteBearing();
        }

        public final void refreshRouteBearing() {
            CompassFragment.refreshBearing(m_routeManager, m_location, CompassFragment.getBearingArrowManager(CompassFragment.this));
        }

        @Override
        public void onLocationChanged(Location location, int modesHavingChanged) {
            // The state machine sees the fix first, so any state change it triggers is applied to
            // the view before the new location and the route arrow.
            CompassFragment.getStateMachine(CompassFragment.this).onLocationChanged(location, modesHavingChanged);
            m_location = location;
            CompassFragment.getCompassDestination(CompassFragment.this).setLocation(location);
            refreshRouteBearing();
        }
    }

    public static View getRootView(CompassFragment frag) {
        return frag.m_rootView;
    }

    public static CompassDisplay getCompassDestination(CompassFragment frag) {
        return frag.m_compassDest;
    }

    public static BearingArrowManager getBearingArrowManager(CompassFragment frag) {
        return frag.m_bearingArrowMgr;
    }

    public static CompassStateMachine getStateMachine(CompassFragment frag) {
        return frag.m_stateMachineMgr;
    }

    public static void refreshBearing(RouteManager inRoute, Location location, BearingArrowManager arrowStore) {
        updateRouteBearing(inRoute, location, arrowStore);
    }

    /**
     * Each state sets the root visibility plus two view flags. NoData hides the compass, OldCourse
     * stays visible but marks sensor data unreliable, and of these four cases only DigitalCompass
     * turns vehicle mode off so that the sensor heading drives the dial. Nothing happens before
     * the view and settings exist, or for a null state, which getState returns before the first
     * update.
     */
    private void applyState(CompassDataSourceStateMachine.State state) {
        View rootView = m_rootView;
        CompassSettings barReceiver = m_modeReceiver;
        if ((rootView == null) || (barReceiver == null) || (state == null)) {
            return;
        }
        switch (state) {

            case CurrentCourse:
                rootView.setVisibility(View.VISIBLE);
                barReceiver.setVehicleMode(true);
                barReceiver.setUnreliableSensorMode(false);
                break;
            case DigitalCompass:
                rootView.setVisibility(View.VISIBLE);
                barReceiver.setVehicleMode(false);
                barReceiver.setUnreliableSensorMode(false);
                break;
            case NoData:
                rootView.setVisibility(View.INVISIBLE);
                barReceiver.setVehicleMode(true);
                barReceiver.setUnreliableSensorMode(true);
                break;
            case OldCourse:
                rootView.setVisibility(View.VISIBLE);
                barReceiver.setVehicleMode(true);
                barReceiver.setUnreliableSensorMode(true);
                break;
        }
    }

    public static void updateRouteBearing(RouteManager inRoute, Location preAllocated, BearingArrowManager arrowStore) {
        // All three inputs are needed; with no fix, no arrow store or no route manager, the route
        // arrow is left untouched.
        if ((preAllocated != null) && (arrowStore != null) && (inRoute != null)) {

            IRouteFollower follower = inRoute.getStatus().getFollower();

            // The arrow tagged 1 points along the followed route
            if (follower == null) {
                arrowStore.removeBearingArrowAt(1);
                return;
            }
            Float aFloat = follower.getDistanceTo(preAllocated);
            // A null value from the follower leaves any existing arrow as it is.
            if (aFloat != null) {
                float distance = aFloat.floatValue();

                // The arrow is created and added on first use; later fixes overwrite its bearing
                // field in place instead of adding another arrow.
                BearingArrow arrow = arrowStore.getBearingArrow(1);
                if (arrow == null) {
                    arrowStore.addBearingArrow(arrowStore.createBearingArrow(distance, 1));
                } else {
                    arrow.bearing = distance;
                }
            }
        }
    }


}
