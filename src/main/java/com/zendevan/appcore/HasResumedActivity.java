/*
 * Single boolean query, implemented by AppActivityTracker from its lifecycle callbacks.
 */
package com.zendevan.appcore;

public interface HasResumedActivity {
    boolean hasResumedActivity();
}
