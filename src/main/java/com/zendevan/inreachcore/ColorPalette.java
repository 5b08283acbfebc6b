/*
 * Maps any integer index onto a fixed table of forty RGB colors, wrapping around so that every
 * index yields a color from the table.
 */
package com.zendevan.inreachcore;

import android.graphics.Color;

public abstract class ColorPalette
{
    /**
     * Callers get colors by position, so inserting, removing or reordering entries changes the
     * color that every existing index maps to.
     */
    private static final int[] s_colors = new int[] {
        Color.rgb(255, 0, 0),      // 0
        Color.rgb(0, 84, 255),     // 1
        Color.rgb(255, 108, 0),    // 2
        Color.rgb(192, 0, 255),    // 3
        Color.rgb(179, 157, 0),    // 4
        Color.rgb(255, 103, 103),  // 5
        Color.rgb(0, 228, 255),    // 6
        Color.rgb(29, 97, 17),     // 7
        Color.rgb(255, 174, 115),  // 8
        Color.rgb(120, 62, 131),   // 9
        Color.rgb(217, 196, 57),   // 10
        Color.rgb(129, 141, 0),    // 11
        Color.rgb(103, 114, 220),  // 12
        Color.rgb(141, 0, 0),      // 13
        Color.rgb(220, 144, 245),  // 14
        Color.rgb(105, 167, 146),  // 15
        Color.rgb(92, 97, 17),     // 16
        Color.rgb(173, 85, 85),    // 17
        Color.rgb(62, 64, 131),    // 18
        Color.rgb(203, 144, 75),   // 19
        Color.rgb(255, 0, 210),    // 20
        Color.rgb(131, 209, 212),  // 21
        Color.rgb(75, 235, 43),    // 22
        Color.rgb(188, 53, 0),     // 23
        Color.rgb(0, 126, 141),    // 24
        Color.rgb(141, 0, 123),    // 25
        Color.rgb(102, 45, 13),    // 26
        Color.rgb(17, 92, 97),     // 27
        Color.rgb(233, 136, 209),  // 28
        Color.rgb(238, 141, 0),    // 29
        Color.rgb(72, 0, 255),     // 30
        Color.rgb(176, 155, 113),  // 31
        Color.rgb(101, 131, 62),   // 32
        Color.rgb(141, 73, 0),     // 33
        Color.rgb(115, 11, 158),   // 34
        Color.rgb(102, 195, 97),   // 35
        Color.rgb(134, 138, 172),  // 36
        Color.rgb(233, 136, 136),  // 37
        Color.rgb(140, 172, 134),  // 38
        Color.rgb(155, 179, 219)}; // 39

    static public int getColor(int index)
    {
        // Negative indices are clamped to 0 instead of wrapped, because Java's % keeps the sign of
        // the dividend and -1 % 40 would be -1, an out-of-bounds index; every negative index
        // therefore gets the first color.
        if (index < 0)
            index = 0;

        // Wraps past the end of the table: index 41 gives 41 % 40 = 1, the second color, and index
        // 40 gives the first color again.
        return s_colors[index % s_colors.length];
    }

}
