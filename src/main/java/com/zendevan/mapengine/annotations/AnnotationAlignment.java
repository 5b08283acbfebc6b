/*
 * Alignment options; buildOperation treats every value except None as aligned.
 */
package com.zendevan.mapengine.annotations;

public enum AnnotationAlignment {
	AxisAligned, None, Default
}
