package com.zendevan.mapengine;

/**
 * Marker type used to select the Parcel constructor of {@link NamedLocation}.
 */
public abstract class NamedLocationTag {
}
