/*
 * Abstract base with only a public no-argument constructor and no members.
 */
package com.zendevan.mapengine;

public abstract class MapDataBase
{

	public MapDataBase()
	{
	}

}
