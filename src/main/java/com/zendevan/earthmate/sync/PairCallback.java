/*
 * Callback receiving two sync statuses when a pairing finishes.
 */
package com.zendevan.earthmate.sync;

public interface PairCallback {
    void onPair(ExploreSyncStatus onPairStatus, ExploreSyncStatus libStatus);
}
