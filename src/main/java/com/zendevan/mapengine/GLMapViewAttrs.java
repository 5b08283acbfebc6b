package com.zendevan.mapengine;

import com.zendevan.earthmate.R;

/**
 * Holds the styleable attributes of GLMapView and their indices in the attribute array.
 */
public abstract class GLMapViewAttrs {


  /**
   * Each index is its attribute's position in the GLMapView array below.
   */
  public static final int GLMapView_max_height = 0;
  public static final int GLMapView_max_width = 1;


  public static final int[] GLMapView =
      new int[]
          {
              R.attr.max_height, R.attr.max_width};


}
