/*
 * Exposes last and next sync dates and three sync-state flags.
 */
package com.zendevan.earthmate.sync;

import java.util.Date;

public interface ExploreSyncStatus {
     Date getLastSyncDate();

     Date getNextSyncDate();

    boolean isSyncComplete();

    boolean isSyncing();

    boolean isSyncFailed();
}
