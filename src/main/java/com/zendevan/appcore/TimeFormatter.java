/*
 * Turns a long duration in milliseconds into a String; implementations choose the format.
 */
package com.zendevan.appcore;

public interface TimeFormatter {
    String formatDuration(long durationMillis);
}
