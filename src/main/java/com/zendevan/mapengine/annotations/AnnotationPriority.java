package com.zendevan.mapengine.annotations;

/**
 * The value is negated in buildOperation, so it must stay at or above -0x7fff_ffff.
 * Integer.MIN_VALUE would overflow when negated. Equal values, such as 997, share a level.
 */
public enum AnnotationPriority {

	// Priority higher is lower. Thus negative priorities are 'on top'

	// draws 'under' all the POI stuff
	MapElementPoint(2000),
	MapElementLine(2001),
	MapElementPolygon(2002),

	Shape(3000),

	// POI below
	TrackPoint(999),
	SosPoint(998),
	ReferencePoint(997),
	MapShare(997),
	EncryptedText(997),
	Text(997),
	Waypoint(996),
	Emergency(994),

	UserLocation(-0x7fff_ffff + 2),
	BadFix(-0x7fff_ffff + 1),
	SelectedPointPin(-0x7fff_ffff); // top of the stack

	private static final int TOP = -Integer.MAX_VALUE / 1;
	private static final int DEFAULT = 1000;
	private static final int BOTTOM = Integer.MAX_VALUE - 1;
	
	final int priorityVal;

	private AnnotationPriority(final int priorityVal) {
		this.priorityVal = priorityVal;
	}

}
