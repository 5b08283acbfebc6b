/*
 * Lets drawer content supply its own snap heights instead of the default two.
 */
package com.zendevan.appcore.collapsibledrawer;

public interface OpennessProvider {

    OpennessOptions getDrawerOpennessOptions();

}
