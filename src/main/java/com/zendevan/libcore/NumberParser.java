package com.zendevan.libcore;

/**
 * Parses decimal numbers from text that may be missing or malformed: null in, or text that is not
 * a number in range, gives null.
 */
public final class NumberParser {
    private NumberParser() {
    }

    public static Integer parseInteger(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Long tryParseLong(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Long.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
