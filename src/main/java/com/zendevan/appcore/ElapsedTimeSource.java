/*
 * Supplies a long from elapsedMillis; implementations decide its time base.
 */
package com.zendevan.appcore;

public interface ElapsedTimeSource {
    long elapsedMillis();
}
