package com.zendevan.mapengine.annotations;

import com.zendevan.mapengine.GeoPoint;

/**
 * Convenience class to manage the selected point annotation.
 */
public class SelectedPointController {
	
	private MapAnnotation m_pinAnnotation;
	private final String m_pinAnnotationTitle;
	
	public SelectedPointController(final String pinAnnotationTitle) {
		m_pinAnnotationTitle = pinAnnotationTitle;
		// Starts as a NaN pin, which means no selection.
		m_pinAnnotation = ImmutableAnnotation.createPin(m_pinAnnotationTitle, Double.NaN, Double.NaN);
	}

	/**
	 * @return The user-selected point, or an invalid GeoPoint if none.
	 */
	public GeoPoint getPoint() {
		return m_pinAnnotation.getPoint();
	}

	/**
	 * Updates the position of the selected point.
	 */
	public void updatePin(
			final AnnotationOverlayController annotationController, 
			final double latitude, 
			final double longitude) {

		// Arguments are evaluated left to right: the first is the previous pin, and the second,
		// the new pin, is assigned to the field.
		annotationController.replaceAnnotation(
				m_pinAnnotation, 
				m_pinAnnotation = ImmutableAnnotation.createPin(m_pinAnnotationTitle, latitude, longitude));
	}

	public void setPoint(final AnnotationOverlayController controller, final GeoPoint point) {
		// A null point is ignored. Clearing the pin goes through updatePin with NaN.
		if( point != null ) {
			final double latitude = point.getLatitude();
			final double longitude = point.getLongitude();
			updatePin(controller, latitude, longitude);
		}
	}
}
