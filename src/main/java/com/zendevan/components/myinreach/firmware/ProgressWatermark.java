/*
 * Declares reading a boxed watermark and setting it from an int percent.
 */
package com.zendevan.components.myinreach.firmware;

public interface ProgressWatermark {
  Integer getWatermark();

  void setWatermark(int percent);
}
