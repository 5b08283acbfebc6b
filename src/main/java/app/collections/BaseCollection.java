package app.collections;

import java.util.Collection;

import markers.CollectionMarker;

/**
 * Base class for collections
 *
 *
 * Implementations must implement the methods of the collections interface.
 *
 */
public abstract class BaseCollection implements Collection, CollectionMarker
{
}
