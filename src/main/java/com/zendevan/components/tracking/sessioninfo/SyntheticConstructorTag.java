package com.zendevan.components.tracking.sessioninfo;

/*
 * Empty marker type.
 */
public abstract class SyntheticConstructorTag
{
}
