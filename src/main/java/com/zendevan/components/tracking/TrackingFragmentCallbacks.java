/*
 * The contract a host activity provides to the tracking screens: the current tracking state, plus
 * separate callback groups for track commands, trip info selection and automatic sending.
 */
package com.zendevan.components.tracking;

public interface TrackingFragmentCallbacks {

    boolean isTracking();

    TrackCallbacks getTrackCallbacks();

    TripInfoCallbacks getTripInfoCallbacks();

    AutoSendCallbacks getAutoSendCallbacks();
    
    interface TripInfoCallbacks {

        void showCurrentTrip();
        
        void showTotalTrip();
        
        void showTripByStartTime(String startTimeString);
        
        void showEmptyInfo();

    }
    /**
     * The dialogs in this package call these for start confirmation, stop after a timeout,
     * clearing the log and the stop command.
     */
    interface TrackCallbacks {
        void onTrackingStartConfirmed();

        void onTrackingStopped();

        void clearTrackLog();

        /**
         * Command the receiver to stop tracking
         */
        void stopTracking();
    }

    interface AutoSendCallbacks {
        void onAutoSendStarted();

        void onAutoSendFailed(String message);
        
        void onAutoSendCancelled();
    }
}
