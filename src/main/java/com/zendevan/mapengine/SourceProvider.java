/*
 * Interface exposing one getter, getRenderer, returning a ResourceProvider.
 */
package com.zendevan.mapengine;

public interface SourceProvider
{
  ResourceProvider getRenderer();

}
