/*
 * Supplies texture readers and strings by integer id; the two constants are string ids.
 */
package com.zendevan.mapengine;

public interface ResourceProvider {

	public static final int STRING_RESOURCE_SELECTED_POINT_PIN_TITLE = 0;
	public static final int STRING_RESOURCE_USER_LOCATION_TITLE = 1;
	
	GLTextureLoadingDataReader getTextureReader(int id);
	
	String getString(int id);
}
