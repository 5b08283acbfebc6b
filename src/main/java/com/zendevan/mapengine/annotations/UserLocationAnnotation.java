/*
 * Holds the user's position arrow as one mutable GeoPoint that setPosition moves in place, with a
 * heading stored in radians. It starts at NaN coordinates and heading 0, and always reports id 0
 * and no alignment.
 */
package com.zendevan.mapengine.annotations;

import com.zendevan.mapengine.GeoPoint;

/* Annotation showing the user's current position and heading. */
public final class UserLocationAnnotation implements MapAnnotation {

	private final GeoPoint m_geoPoint = new GeoPoint(Double.NaN, Double.NaN);
	/**
	 * Radians, as set by setHeading; for example, a bearing of 90 degrees is stored as about
	 * 1.5708.
	 */
	private double m_heading;
	private final String m_title;

	public UserLocationAnnotation(String title) {
		m_title = title;
	}

	@Override
	public double getHeading() {
		return m_heading;
	}

	@Override
	public AnnotationType getType() {
		return AnnotationType.UserLocation;
	}

	@Override
	public AnnotationAlignment getAlignment() {
		return AnnotationAlignment.None;
	}

	@Override
	public AnnotationAtlasSymbol getSymbol() {
		return AnnotationAtlasSymbol.map_position_arrow_3d;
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
		return AnnotationPriority.UserLocation;
	}

	public void setPosition(double lat, double lon) {
		m_geoPoint.setLatitude(lat);
		m_geoPoint.setLongitude(lon);
	}

	public void setHeading(double headingDegrees) {
		m_heading = Math.toRadians(headingDegrees);
	}
}
