/*
 * Converts between Android ARGB ints and 16-bit RGB565, which holds 5 red, 6 green and 5 blue
 * bits.
 */
package com.zendevan.libcore;

import android.graphics.Color;

public abstract class Rgb565Colors {

    public static int rgb565ToColor(int color) {
        // The low bits are not restored: 0xFFFF becomes (248, 252, 248), not white.
        final int r = color >> 8 & 0xF8;
        final int g = color >> 3 & 0xFC;
        final int b = color << 3 & 0xF8;
        return Color.rgb(r, g, b);
    }

    public static int colorToRgb565(int color) {
        // Alpha is dropped, and each channel keeps only its top bits.
        int r = Color.red(color) >> 3;
        int g = Color.green(color) >> 2;
        int b = Color.blue(color) >> 3;
        return (r << 11) | (g << 5) | b;
    }

    public static int parseColorToRgb565(String s) {
        return colorToRgb565(Color.parseColor(s));
    }
}
