/*
 * Single setter through which an implementor is handed a MapProjection.
 */
package com.zendevan.mapengine;

public interface ViewAttachable
{
    public void setView(final MapProjection view);
}
