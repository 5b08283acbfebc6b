/*
 * Supplies waypoint markers to the map as an AnnotationSource. Visible waypoints are read from the
 * database and turned into waypoint annotations. A refresh starts whenever a local broadcast
 * matching WaypointsDatabaseFeedback's filter arrives. onPrepare registers the receiver and
 * onRelease unregisters it, so the two calls must be paired. applyAnnotations swaps the full set
 * of waypoint annotations for the newly loaded collection.
 */
package com.zendevan.components.waypoints;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.datacore.waypoints.WaypointsDatabase;
import com.zendevan.datacore.waypoints.WaypointsDatabaseFeedback;
import com.zendevan.mapengine.annotations.MapAnnotation;
import com.zendevan.mapengine.annotations.AnnotationOverlayController;
import com.zendevan.mapengine.annotations.AnnotationSource;
import com.zendevan.mapengine.annotations.AnnotationType;
import com.zendevan.mapengine.annotations.ImmutableAnnotation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class WaypointAnnotationLayer extends AnnotationSource {

	public WaypointAnnotationLayer(Context appContext) {
		super(appContext);
	}

	/**
	 * Ignores the intent's contents; any matching action reloads all visible waypoints.
	 */
	private final BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			onWaypointsChanged();

		}
	};

	private void onWaypointsChanged() {
		startRefresh();
	}

	@Override
	public void applyAnnotations(Collection annotations, AnnotationOverlayController controller) {
		// A null collection or controller leaves the current markers untouched.
		if (annotations != null && controller != null) {
			// The old waypoint annotations are removed without requesting a render of their own
			// before the new set is added.
			controller.removeAnnotationsOfType(AnnotationType.Waypoint, AnnotationOverlayController.RenderOpt.DontRequestRender);
			controller.addAnnotations(annotations);
		}
	}

	@Override public Collection loadAnnotations() {
		return loadAnnotations(m_appContext);
	}

	@Override public void onPrepare() {
		LocalBroadcastManager.getInstance(m_appContext).registerReceiver(m_broadcastReceiver,
				WaypointsDatabaseFeedback.createAllActionsFilter());
	}

	@Override public void onRelease() {
		LocalBroadcastManager.getInstance(m_appContext).unregisterReceiver(m_broadcastReceiver);
	}

	/**
	 * Converts a waypoint to a map annotation.
	 * @param waypoint waypoint to be converted
	 * @return map annotation
	 */
	public static MapAnnotation toAnnotation(Waypoint waypoint) {
		return ImmutableAnnotation.createWaypoint(waypoint.getId(),
				waypoint.getName(), waypoint.getSymbolIndex(),
				waypoint.getLatitude(), waypoint.getLongitude());
	}

	/**
	 * A null result from the database yields an empty list, so callers always get a collection.
	 */
	public static Collection loadAnnotations(Context context) {
		ArrayList arrayList = WaypointsDatabase.loadVisibleWaypoints(context);

		List<MapAnnotation> annotationList = new ArrayList<>(arrayList == null ? 0 : arrayList.size());

		if (arrayList != null) {
			for (Waypoint waypoint : (ArrayList<Waypoint>) arrayList) {
				annotationList.add(toAnnotation(waypoint));
			}
		}

		return annotationList;
	}
}
