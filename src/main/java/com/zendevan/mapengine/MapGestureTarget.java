/*
 * Receiver of the gesture handler's commands, all located by pixel coordinates: taps, pan deltas,
 * zoom factors and rotation deltas.
 */
package com.zendevan.mapengine;

public interface MapGestureTarget {

	void singleTapAt(float pxPointX, float pxPointY);
	
	double getRotation();
	
	void rotateBy(double rotateDelta, float pxRotatePointX, float pxRotatePointY);
	
	void panBy(float panDeltaXPx, float panDeltaYPx);
	
	void zoomInAt(float pxZoomPointX, float pxZoomPointY);
	
	void zoomBy(double scaleDelta, float pxScalePointX, float pxScalePointY);
}
