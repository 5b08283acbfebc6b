package com.zendevan.mapengine.overlay;

/**
 * The base class for all overlays that can display or otherwise interact with a map view.
 */
public abstract class Overlay {

	/**
	 * Subclasses set this in their constructors; dispose and release reset it to 0.
	 */
	protected long m_handle;

	public long getNativeHandle() {
		return m_handle;
	}

	/**
	 * Returns whether or not this overlay is currently hidden.
	 */
	public native boolean getHidden();

	/**
	 * Set whether or not this overlay should be hidden.
	 */
	public native void setHidden(boolean hidden);
}
