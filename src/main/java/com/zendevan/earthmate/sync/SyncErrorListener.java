/*
 * Callback for reporting a single sync error.
 */
package com.zendevan.earthmate.sync;

import com.zendevan.earthmate.sync.models.SyncError;

public interface SyncErrorListener {
    void onSyncError(SyncError error);
}
