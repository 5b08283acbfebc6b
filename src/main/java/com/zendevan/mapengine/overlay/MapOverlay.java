package com.zendevan.mapengine.overlay;

import android.graphics.Point;

import com.zendevan.mapengine.BaseMapSurfaceView;
import com.zendevan.mapengine.GLMapView;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.MapProjection;

import java.lang.ref.WeakReference;

/**
 * A base class for all overlays that are interested in understanding some of the other details
 * of the view they're attached to, e.g. the projection being used to calculate elements on the screen.
 */
public abstract class MapOverlay extends Overlay {

	/**
	 * Held weakly so the overlay does not keep the view alive. getMapView can return null even
	 * after willMoveToMapView.
	 */
	private WeakReference<GLMapView> m_mapViewRef;

	public final MapProjection getProjection() {
		GLMapView mapView = getMapView();
		return (mapView == null) ? null : mapView.getProjection();
	}

	/**
	 * Returns the current MapView that the overlay is associated with.
	 */
	public GLMapView getMapView() {
		return m_mapViewRef == null ? null : m_mapViewRef.get();
	}

	/**
	 * Returns the geographic coordinate that corresponds to a particular point on the screen.
	 */
	public GeoPoint getCoordinateForPoint(Point p) {
		// A null point gives null rather than throwing.
		return (p == null) ? null : getCoordinateForPoint(p.x, p.y);
	}

	/**
	 * Returns the point on the screen that corresponds to a particular geographic coordinate.
	 */
	public Point getPointForCoordinate(GeoPoint g) {
		// Returns null when there is no projection or the coordinate fails GeoPoint.isValid.
		MapProjection projection = getProjection();
		if (projection != null && GeoPoint.isValid(g)) {
			Point p = new Point();
			projection.project(g.getLatitude(), g.getLongitude(), p);
			return p;
		}
		return null;
	}

	/**
	 * Requests that the MapView be re-rendered.
	 */
	public void requestRender() {
		BaseMapSurfaceView mapView = getMapView();
		if (mapView != null)
			mapView.requestRender();
	}

	/**
	 * Sets whether or not the overlay is hidden.
	 */
	@Override
	public void setHidden(boolean isHidden) {
		// A render is requested only when the value actually changes and a view is attached; it is
		// requested before the native state is set.
		if (isHidden != getHidden() && getMapView() != null)
			requestRender();
		super.setHidden(isHidden);
	}

	public void willMoveToMapView(GLMapView mapView) {
		// Passing null makes getMapView return null, which detaches the overlay.
		m_mapViewRef = new WeakReference<GLMapView>(mapView);
	}

	/**
	 * Returns null when no view, and so no projection, is available.
	 */
	public GeoPoint getCoordinateForPoint(int x, int y) {
		GeoPoint out = null;
		MapProjection projection = getProjection();
		if (projection != null) {
			out = new GeoPoint();
			projection.deproject(x, y, out);
		}
		return out;
	}
}
