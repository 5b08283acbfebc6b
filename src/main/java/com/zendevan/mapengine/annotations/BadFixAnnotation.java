/*
 * Holds the map marker shown at the user's position while the location fix is poor. It keeps one
 * mutable point, starting at NaN, that setPosition moves in place. It reports a fixed type, symbol
 * and priority, heading 0 and id 0.
 */
package com.zendevan.mapengine.annotations;

import com.zendevan.mapengine.GeoPoint;

public final class BadFixAnnotation implements MapAnnotation {

	/**
	 * getPoint returns this same final instance, so setPosition also moves the point that earlier
	 * callers of getPoint hold.
	 */
	private final GeoPoint m_geoPoint = new GeoPoint(Double.NaN, Double.NaN);
	private final String m_title;

	public BadFixAnnotation(String title) {
		m_title = title;
	}

	@Override
	public double getHeading() {
		return 0;
	}

	@Override
	public AnnotationType getType() {
		return AnnotationType.BadFix;
	}

	@Override
	public AnnotationAlignment getAlignment() {
		return AnnotationAlignment.AxisAligned;
	}

	@Override
	public AnnotationAtlasSymbol getSymbol() {
		return AnnotationAtlasSymbol.map_position_bad_fix;
	}

	@Override
	public long getId() {
		return 0;
	}

	@Override
	public GeoPoint getPoint() {
		return m_geoPoint;
	}

	@Override
	public AnnotationPriority getPriority() {
		return AnnotationPriority.BadFix;
	}

	public void setPosition(double lat, double lon) {
		m_geoPoint.setLatitude(lat);
		m_geoPoint.setLongitude(lon);
	}
}
