/*
 * Holds a map annotation whose fields are set once in the constructor and never change, with
 * factory methods for messages, the selected-point pin, track points and waypoints. Every factory
 * uses heading 0 and axis alignment. Messages and track points take symbol and priority from the
 * history type, or null for both when that type is null. getPoint builds a new GeoPoint from the
 * stored coordinates on each call, so no caller can move an annotation through it.
 */
package com.zendevan.mapengine.annotations;

import com.zendevan.mapengine.GeoPoint;

/**
 * A map annotation.
 * This is fixed for the time it resides on the map.
 */
public final class ImmutableAnnotation implements MapAnnotation {

	private final AnnotationType m_type;
	private final long m_id;
	private final String m_title;
	private final String m_subtitle;
	private final double m_latitude;
	private final double m_longitude;
	private final AnnotationAtlasSymbol m_symbol;
	private final AnnotationAlignment m_alignment;
	private final AnnotationPriority m_priority;
	private final double m_heading;
	
	/**
	 * Stores each argument as given with no checks, so null symbol, priority, title or subtitle
	 * stay null.
	 */
	public ImmutableAnnotation(
			final AnnotationType type,
			final long id, 
			final String title, 
			final String subtitle,
			final double latitude, 
			final double longitude, 
			final AnnotationAtlasSymbol symbol,
			final AnnotationAlignment alignment,
			final AnnotationPriority priority,
			final double heading) {
		
		m_type = type;
		m_id = id;
		m_title = title;
		m_subtitle = subtitle;
		m_latitude = latitude;
		m_longitude = longitude;
		m_symbol = symbol;
		m_alignment = alignment;
		m_priority = priority;
		m_heading = heading;
	}

	public static ImmutableAnnotation createMessage(
			final long rowId, 
			final IridiumMessagingHistoryType type,
			final String title, 
			final String subtitle,
			final double latitude,
			final double longitude) {
		
		// The row id becomes the annotation id, so a later lookup by type Message and that id
		// finds this annotation.
		return new ImmutableAnnotation(
				AnnotationType.Message, 
				rowId, 
				title, 
				subtitle, 
				latitude, 
				longitude, 
				type == null ? null : type.symbol, 
				AnnotationAlignment.AxisAligned, 
				type != null ? type.priority : null,
				0);
	}

	/**
	 * Always id 0, which is the id isPinInRect looks up.
	 */
	public static ImmutableAnnotation createPin(
			final String title,
			final double latitude, 
			final double longitude) {
		// SelectedPointController builds this pin with NaN coordinates to mean no selected point,
		// and with real coordinates once a point is set.
		return new ImmutableAnnotation(
				AnnotationType.Pin, 
				0, 
				title, 
				null, 
				latitude, 
				longitude, 
				AnnotationAtlasSymbol.map_pick_placeholder,
				AnnotationAlignment.AxisAligned, 
				AnnotationPriority.SelectedPointPin,
				0);
	}

	public static ImmutableAnnotation createTrackPoint(
			final long rowId,
			final IridiumMessagingHistoryType type,
			final double latitude, 
			final double longitude) {
		// Track points carry no title or subtitle; only type, row id, position, symbol and
		// priority distinguish them.
		return new ImmutableAnnotation(
				AnnotationType.TrackPoint, 
				rowId, 
				null, 
				null,
				latitude,
				longitude,
				type == null ? null : type.symbol, 
				AnnotationAlignment.AxisAligned,
				type != null ? type.priority : null,
				0);
	}

	public static ImmutableAnnotation createWaypoint(
			long rowId,
			String waypointName,
			int waypointSymbol, 
			double waypointLatitude,
			double waypointLongitude) {
		
		// The int code goes through WaypointSymbol.getAtlasSymbol, which returns null for a code
		// outside 0 to 79, so an unknown code leaves the symbol null instead of throwing.
		return new ImmutableAnnotation(
				AnnotationType.Waypoint, 
				rowId, 
				waypointName, 
				null,
				waypointLatitude, 
				waypointLongitude, 
				WaypointSymbol.getAtlasSymbol(waypointSymbol), 
				AnnotationAlignment.AxisAligned, 
				AnnotationPriority.Waypoint, 
				0.0);
	}
	
	@Override
	public double getHeading() {
		return m_heading;
	}

	@Override
	public AnnotationType getType() {
		return m_type;
	}
	
	@Override
	public AnnotationAlignment getAlignment() {
		return m_alignment;
	}

	@Override
	public AnnotationAtlasSymbol getSymbol() {
		return m_symbol;
	}

	@Override
	public long getId() {
		return m_id;
	}

	@Override
	public GeoPoint getPoint() {
		// Each call returns a new GeoPoint, so changing the result leaves this annotation
		// untouched, and two calls never return the same object.
		return new GeoPoint(m_latitude, m_longitude);
	}

	@Override
	public AnnotationPriority getPriority() {
		return m_priority;
	}

	@Override
	public String toString() {
		// Lists every field, which is what the isPinInRect debug log prints for the pin.
		return "ImmutableAnnotation [m_type=" + m_type + ", m_id=" + m_id
				+ ", m_title=" + m_title + ", m_subtitle=" + m_subtitle
				+ ", m_latitude=" + m_latitude + ", m_longitude="
				+ m_longitude + ", m_symbol=" + m_symbol + ", m_alignment="
				+ m_alignment + ", m_priority=" + m_priority
				+ ", m_heading=" + m_heading + "]";
	}
}
