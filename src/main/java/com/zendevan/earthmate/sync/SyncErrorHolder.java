/*
 * Keeps the most recent sync error reported to it, replacing any earlier one, until it is taken.
 */
package com.zendevan.earthmate.sync;

import com.zendevan.earthmate.sync.models.SyncError;

public class SyncErrorHolder implements SyncErrorListener {
    private SyncError m_lastError = null;

    @Override
    public void onSyncError(SyncError error) {
        m_lastError = error;
    }

    /**
     * Returns the stored error and clears it, so a second call returns null until another error
     * arrives.
     */
    public SyncError takeLastError() {
        SyncError error = m_lastError;
        m_lastError = null;
        return error;
    }
}
