/*
 * Interface exposing one getter, getState, returning a MapStateSource.
 */
package com.zendevan.mapengine;

public interface StateProvider
{
  MapStateSource getState();
}
