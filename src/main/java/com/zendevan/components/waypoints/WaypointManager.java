/*
 * Creates, saves and deletes waypoints, and updates the defaults used to name them and pick their
 * symbol. Every create path ends in createWaypoint. It runs a CreateWaypointTask through
 * WaypointsDatabase and reads the result; only when the waypoint was inserted does it log an
 * analytics event and notify InReachManager. Save and delete also change the database and then
 * notify InReachManager.
 */
package com.zendevan.components.waypoints;

import android.content.Context;
import android.location.Location;

import analytics.EventAnalytics;
import com.zendevan.components.analytics.EarthmateAnalytics;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.datacore.waypoints.WaypointsDatabase;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.sensorcore.gps.GpsLocationManager;

import java.util.Date;

import timber.log.Timber;

public class WaypointManager {

	private final WaypointDefaultSettings m_waypointDefaultSettings;
	private final WaypointNameManager m_waypointNameManager;
	private final Context m_context;
	private final DeviceConfigurationRepository m_deviceConfigurationManager;

	/**
	 * WaypointManagerMembersInjector sets this after construction; createWaypoint uses it for
	 * every inserted waypoint, so it must be set before the first successful insert.
	 */
	EventAnalytics eventAnalytics;

	public WaypointManager(final WaypointDefaultSettings waypointDefaultSettings,
	                       WaypointNameManager waypointNameManager,
	                       final Context context,
	                       final DeviceConfigurationRepository deviceConfigurationManager) {
		m_waypointDefaultSettings = waypointDefaultSettings;
		m_waypointNameManager = waypointNameManager;
		m_context = context;
		m_deviceConfigurationManager = deviceConfigurationManager;
	}

	public Waypoint createAtCurrentLocation() {
		// Uses the last known GPS fix. Without one, the point keeps its initial 255.0 coordinates,
		// and GeoPoint.isValid in CreateWaypointTask then decides whether the waypoint is stored.
		Location loc = GpsLocationManager.getInstance(m_context).getLastKnownLocation();
		GeoPoint geoPoint = new GeoPoint(255.0, 255.0);
		if (loc != null) {
			geoPoint.setLatitude(loc.getLatitude());
			geoPoint.setLongitude(loc.getLongitude());
		}

		return createAtPoint(geoPoint);
	}

	public Waypoint createAtPoint(GeoPoint geoPoint) {
		// A null name makes the task generate the next default name.
		return createNamedAtPoint(null, geoPoint);
	}

	public Waypoint createNamedAtPoint(final String waypointName, GeoPoint geoPoint) {
		return createWaypointNow(waypointName,
				geoPoint,
				m_waypointDefaultSettings.getSymbol());
	}

	public final Waypoint createWaypointNow(final String waypointName,
	                                        final GeoPoint geoPoint,
	                                        final int symbolIndex) {
		return createWaypoint(waypointName, geoPoint, symbolIndex, new Date());
	}

	public Waypoint createWaypoint(final String waypointName,
	                               final GeoPoint geoPoint,
	                               final int symbolIndex,
	                               final Date createdDate) {
		final CreateWaypointTask task = new CreateWaypointTask(m_context,
				waypointName,
				geoPoint,
				symbolIndex,
				createdDate,
				m_waypointNameManager);

		// The task's fields are read right after this call, so this code relies on runWithDatabase
		// having performed the operation before it returns.
		WaypointsDatabase.runWithDatabase(m_context, task);
		final Waypoint wpt;
		// A failure returns null. A waypoint built at an invalid location is returned without
		// being stored, and without the event or the notification.
		if (task.getErrorMessage() != null) {
			Timber.e("Error creating waypoint: %s", task.getErrorMessage());
			return null;
		} else {
			wpt = task.getCreatedWaypoint();
		}

		if (task.isInserted()) {
			eventAnalytics.logEventWithParameters(EarthmateAnalytics.Event.CreateEntity,
					EarthmateAnalytics.CreateEntityParameter.CreateEntityType.WAYPOINT);
			InReachManager.getInstance().notifyWaypointUpdate(
					wpt.getId(), wpt.getName());
		}

		return wpt;
	}

	public void deleteWaypoint(Waypoint wpt) {
		// Deletion marks the record unsynced in WaypointsDatabase, then notifies InReachManager.
		WaypointsDatabase.markUnsynced(m_context, wpt.getId());
		InReachManager.getInstance().notifyWaypointDelete(wpt.getId(), wpt.getName());
	}

	public void setDefaultSymbol(int symbolIndex) {
		m_waypointDefaultSettings.setSymbol(symbolIndex);
	}

	public void setDefaultName(String newDefaultName) {
		// The name manager splits off a trailing number in the new name to reset the running
		// index.
		m_waypointNameManager.setBaseName(newDefaultName);
	}

	public boolean saveWaypoint(Waypoint wpt) {
		// An edited waypoint is flagged as sending only when the current device configuration has
		// navigation features; both sync flags are then cleared.
		final boolean isSending = m_deviceConfigurationManager.getCurrentConfiguration().hasNavigationFeatures();

		wpt.setUpdatedDate(new Date());
		wpt.setSending(isSending);
		wpt.setSyncedWithInReach(false);
		wpt.setSyncedWithWeb(false);

		final boolean saved = WaypointsDatabase.updateWaypoint(m_context, wpt);
		if (saved) {
			InReachManager.getInstance().notifyWaypointUpdate(wpt.getId(), wpt.getName());
		}
		return saved;
	}

	/**
	 * Database operation that names and numbers one waypoint and inserts it if its location is
	 * valid; the caller reads the results through the getters after perform returns.
	 */
	public static class CreateWaypointTask implements WaypointsDatabase.Operation {

		private final Context m_context;
		private final String m_inName;
		private final GeoPoint m_geoPoint;
		private final int m_symbolIndex;
		private final Date m_dateCreated;
		private final WaypointNameManager m_waypointNameManager;

		private Waypoint m_wpt;
		private String m_exceptionText;
		private boolean m_insertedWaypoint;

		public CreateWaypointTask(Context context, String inName, GeoPoint geoPoint, int symbolIndex, Date dateCreate, WaypointNameManager waypointNameManager) {
			m_context = context;
			m_inName = inName;
			m_geoPoint = geoPoint;
			m_symbolIndex = symbolIndex;
			m_dateCreated = dateCreate;
			m_waypointNameManager = waypointNameManager;
		}

		@Override
		public Object perform(WaypointsDatabase wdb) {
			try {
				// Validity is checked before the lock is taken; an invalid point still produces a
				// Waypoint object, which is just not inserted.
				final boolean isValidLocation = GeoPoint.isValid(m_geoPoint); // don't insert if invalid
				// Holding the database object's monitor keeps name generation, id allocation and
				// insertion together, so two tasks on the same database object cannot interleave
				// these steps.
				synchronized (wdb) {
					final String name;
					if (m_inName == null) {
						// Generating a name advances the stored name index even when the waypoint
						// is not inserted afterwards.
						name = m_waypointNameManager.generateDefaultName();
					} else {
						name = m_inName;
					}
					final int id = wdb.nextWaypointId();
					final boolean isSending = wdb.isNavFeaturesEnabled();
					m_wpt = new Waypoint(id,
							name, m_geoPoint.getLatitude(), m_geoPoint.getLongitude(),
							m_symbolIndex, m_dateCreated, m_dateCreated, isSending, false, false, false);
					if (isValidLocation) {
						wdb.insertWaypoint(m_wpt);
						m_insertedWaypoint = true;
					}
				}
			} catch (Exception e) {
				// Any exception is kept as text, using toString when the message is null; the
				// caller treats non-null text as a failure.
				m_exceptionText = e.getMessage() != null ? e.getMessage() : e.toString();
			}
			return null;
		}

		public boolean isInserted() {
			return m_insertedWaypoint;
		}

		public String getErrorMessage() {
			return m_exceptionText;
		}

		public Waypoint getCreatedWaypoint() {
			return m_wpt;
		}

	}

}
