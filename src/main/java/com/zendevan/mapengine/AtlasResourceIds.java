/*
 * Integer resource ids for three atlases, each given as a description id paired with an image id;
 * the class holds only these constants.
 */
package com.zendevan.mapengine;

@SuppressWarnings("ALL")
public abstract class AtlasResourceIds {

  public static final int team_tracking_atlas_description = 2131821037;

  public static final int team_tracking_atlas_image = 2131821038;

  public static final int annotations_atlas_description = 2131820544;

  public static final int annotations_atlas_image = 2131820545;

  public static final int map_pick_atlas_description = 2131821035;

  public static final int map_pick_atlas_image = 2131821036;
}
