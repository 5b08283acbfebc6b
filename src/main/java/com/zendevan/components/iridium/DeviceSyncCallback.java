package com.zendevan.components.iridium;

/**
 * This callback is used to monitor long-running device operations when progress
 * reporting is desired.
 */
public interface DeviceSyncCallback {
    /**
     * Steps and error causes are plain int codes; none are defined here.
     */
    void onFinished();
    void onStepChanged(int step);
    void onProgress(int current, int total);
    void onError(int errorCause);
    void onRangeChanged(int min, int max);
}
