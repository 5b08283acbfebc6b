package com.zendevan.components.weather;

/** Marker type taken by a {@link DayViewHolder.WindViewHolder} constructor. */
public abstract class ViewHolderMarker {
    /**
     * Protected, so only concrete subclasses can be instantiated.
     */
    protected ViewHolderMarker() { }
}
