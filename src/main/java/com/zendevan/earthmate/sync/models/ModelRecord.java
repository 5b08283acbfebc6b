/*
 * Empty abstract class with no members, usable only as a common supertype.
 */
package com.zendevan.earthmate.sync.models;

@SuppressWarnings("unused, unsed")
public abstract class ModelRecord
{

}
