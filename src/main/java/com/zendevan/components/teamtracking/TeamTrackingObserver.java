package com.zendevan.components.teamtracking;

/**
 * Something to observe in-reach data
 */
public interface TeamTrackingObserver {

    /**
     * Called when team data changes.
     */
    public void onTeamDataChanged();
}
