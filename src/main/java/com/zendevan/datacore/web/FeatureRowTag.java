/*
 * Empty abstract type; FeatureRowValue takes it only as a constructor argument it ignores.
 */
package com.zendevan.datacore.web;

public abstract class FeatureRowTag {

}
