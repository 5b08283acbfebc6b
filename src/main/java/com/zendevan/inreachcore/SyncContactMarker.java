/*
 * Empty abstract class with no members or behavior.
 */
package com.zendevan.inreachcore;

public abstract class SyncContactMarker
{

}
