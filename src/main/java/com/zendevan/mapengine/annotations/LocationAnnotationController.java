/*
 * Keeps the annotations tied to the user's location, a position arrow and a blinking bad-fix
 * marker, plus the selected-point pin. It also starts and stops the database sources that fill the
 * map with other annotations. onLocationUpdate moves both location annotations together and
 * switches bad-fix mode on only while fix quality is FIX_QUALITY_BAD. While that mode is on, each
 * toggleBadFixBlink call adds or removes the marker. The pin is replaced through
 * SelectedPointController, with NaN coordinates meaning no selection.
 */
package com.zendevan.mapengine.annotations;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import com.zendevan.mapengine.GLMapView;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.ResourceProvider;
import com.zendevan.mapengine.UserLocationAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Organizes annotations which indicate the user location, as well as the
 * user-selected point.
 */
public final class LocationAnnotationController extends AnnotationOverlayController {

	/**
	 * Codes compared with UserLocationAction.m_fixQuality; only FIX_QUALITY_BAD shows the bad-fix
	 * marker, so UNKNOWN and GOOD both hide it.
	 */
	public static final int FIX_QUALITY_UNKNOWN = 0;
	public static final int FIX_QUALITY_BAD = 1;
	public static final int FIX_QUALITY_GOOD = 2;
	
	private final SelectedPointController m_selectedPointController;
	private final UserLocationAnnotation m_userLocationAnnotation;
	private final BadFixAnnotation m_badFixAnnotation;
	/**
	 * Whether bad-fix mode is on; changed only through setShowsBadFixAnnotation.
	 */
	private boolean m_showsBadFixAnnotation;
	/**
	 * True exactly while the bad-fix marker is added to the overlay, which lets
	 * setShowsBadFixAnnotation(false) remove it only when it is present.
	 */
	private boolean m_badFixBlinkPhase;

	private final List<AnnotationSource> m_dbAnnotationSources = new ArrayList<AnnotationSource>();

	public LocationAnnotationController(Context context, GLMapView map, ResourceProvider resourceProvider) {
		super(context, map, resourceProvider);

		// index 0: pin title, index 1: user location title
		m_selectedPointController = new SelectedPointController(resourceProvider.getString(0));
		// Both location annotations use the string at index 1; only the arrow is added now, and
		// the bad-fix marker waits until bad-fix mode turns on.
		m_userLocationAnnotation = new UserLocationAnnotation(resourceProvider.getString(1));
		m_badFixAnnotation = new BadFixAnnotation(resourceProvider.getString(1));
		addAnnotation(m_userLocationAnnotation);
	}

	/**
	 * Clears user-selected point.
	 *
	 * @see #getSelectedPoint
	 */
	public synchronized void clearSelectedPoint() {
		// A pin at NaN coordinates is what getSelectedPoint reports as no selection.
		m_selectedPointController.updatePin(this, Double.NaN, Double.NaN);
	}

	/**
	 * @return The user-selected point, or an invalid GeoPoint if none.
	 */
	public synchronized GeoPoint getSelectedPoint() {
		return m_selectedPointController.getPoint();
	}

	/**
	 * @return <code>true</code> if selected point is inside given rectangle.
	 */
	public synchronized boolean isPinInRect(final Rect rect) {
		// Finds the pin by type Pin and id 0, the id createPin always gives; null means no pin is
		// on the overlay.
		final MapAnnotation pin = getAnnotation(AnnotationType.Pin, 0L);
		if (pin == null)
			return false;

		timber.log.Timber.d("isPinInRect(%s) pin: %s", rect, pin);

		final GeoPoint pinPoint = pin.getPoint();
		// A point that fails GeoPoint.isValid counts as outside every rectangle, before any pixel
		// conversion.
		if (!GeoPoint.isValid(pinPoint))
			return false;
		
		// A null pixel result from the overlay also yields false.
		final Point pinPixel = getPickOverlay().getPointForCoordinate(pinPoint);
		return pinPixel != null && rect.contains(pinPixel.x, pinPixel.y);
	}
	
	public void toggleBadFixBlink() {
		// Does nothing unless bad-fix mode is on; each call flips the phase and adds or removes
		// the marker to match, so two calls restore the starting state.
		if( m_showsBadFixAnnotation ) {
			m_badFixBlinkPhase = !m_badFixBlinkPhase;
			if( m_badFixBlinkPhase ) {
				addAnnotation(m_badFixAnnotation);
			} else {
				removeAnnotation(m_badFixAnnotation);
			}
		}
	}

	/**
	 * Sets the user-selected point.
	 *
	 * @see #getSelectedPoint
	 */
	public synchronized void setSelectedPoint(final GeoPoint point) {
		m_selectedPointController.setPoint(this, point);
	}

	public synchronized void setSelectedPointAt(final int overlayX, final int overlayY) {
		// If the overlay returns a null coordinate for these pixels, setPoint ignores it and the
		// pin stays where it was.
		m_selectedPointController.setPoint(this, getPickOverlay().getCoordinateForPoint(overlayX, overlayY));
	}

	/**
	 * Provide the annotation controller with database sources that populate the
	 * map with annotations.
	 */
	public synchronized void setDbAnnotationSources(final AnnotationSource... sources) {
		// Replaces the whole list; this call does not stop any source that is dropped from it.
		m_dbAnnotationSources.clear();
		m_dbAnnotationSources.addAll(Arrays.asList(sources));
	}

	public final void setShowsBadFixAnnotation(final boolean newValue) {
		// Returns early when the value is unchanged, so repeated updates with the same fix quality
		// don't add the marker twice or restart the blink.
		if( newValue != m_showsBadFixAnnotation ) {
			m_showsBadFixAnnotation = newValue;
			if( m_showsBadFixAnnotation ) {
				m_badFixBlinkPhase = true;
				addAnnotation(m_badFixAnnotation);
			} else if( m_badFixBlinkPhase ){
				m_badFixBlinkPhase = false;
				removeAnnotation(m_badFixAnnotation);
			}
		}
	}
	
	/**
	 * Start working with any databases to provide annotations.
	 */
	public synchronized void startAnnotationSources() {
		for (final AnnotationSource source : m_dbAnnotationSources) {
			// The controller is set before refresh because the asynchronous load passes its result
			// to applyAnnotations together with that controller.
			source.setAnnotationController(this);
			source.refresh();
		}
	}

	/**
	 * Stop working with any databases to provide annotations.
	 */
	public synchronized void stopAnnotationSources() {
		for (final AnnotationSource source : m_dbAnnotationSources) {
			// stop releases the source's resources first and then cancels any pending load.
			source.stop();
		}
	}

	public synchronized void onLocationUpdate(UserLocationAction locationData) {
		m_userLocationAnnotation.setPosition(locationData.m_latitude, locationData.m_longitude);
		// The bad-fix marker follows the position even while hidden, so it is already in place
		// when bad-fix mode turns on.
		m_badFixAnnotation.setPosition(locationData.m_latitude, locationData.m_longitude);
		
		// A null bearing keeps the previous heading; setHeading converts degrees to radians.
		if (locationData.m_bearing != null) {
			m_userLocationAnnotation.setHeading(locationData.m_bearing);
		}
		
		setShowsBadFixAnnotation( locationData.m_fixQuality == FIX_QUALITY_BAD );
		
		// Only the arrow goes through updateAnnotation; the bad-fix marker's position changes only
		// inside its own GeoPoint.
		updateAnnotation(m_userLocationAnnotation);
	}
}
