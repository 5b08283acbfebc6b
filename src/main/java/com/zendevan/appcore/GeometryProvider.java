/*
 * Lets an implementing class supply a BorderDrawableFactory through geometry().
 */
package com.zendevan.appcore;

public interface GeometryProvider {
  BorderDrawableFactory geometry();

}
