package com.zendevan.mapengine.annotations;

import com.zendevan.mapengine.GeoPoint;

/**
* Represents an annotation on the map.
*
*/
public interface MapAnnotation {

	/**
	 * UserLocationAnnotation returns radians; the other types shown return 0.
	 */
	double getHeading();
	
	AnnotationType getType();
	AnnotationAlignment getAlignment();
	AnnotationAtlasSymbol getSymbol();

	/**
	 * Identifier of the annotation.
	 */
	long getId();

	/**
	 * Location on the map.
	 */
	GeoPoint getPoint();
	
	AnnotationPriority getPriority();
}
