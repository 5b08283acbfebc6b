/*
 * Single-method contract for any source that hands out an int array.
 */
package com.zendevan.mapengine;

public interface IntArrayProvider {

    int[] getValues();

}
