package com.zendevan.mapengine.annotations;

/** Empty marker type. */
public abstract class NoArgMarker {
}
