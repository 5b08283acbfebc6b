package com.zendevan.mapengine;

/**
 * Abstract base class for the MapViewAction parameters.
 */
public abstract class AbstractMapActionParam {
}
