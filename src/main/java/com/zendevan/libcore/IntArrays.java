/*
 * Boxes an int array into an Integer array; null input gives an empty array rather than null.
 */
package com.zendevan.libcore;

public abstract class IntArrays {

    public static Integer[] toIntegerArray(int[] integers) {
        final int length = integers == null ? 0 : integers.length;
        Integer[] result = new Integer[length];
        for (int ii = 0; ii < length; ii++) {
            result[ii] = integers[ii];
        }
        return result;
    }
}
