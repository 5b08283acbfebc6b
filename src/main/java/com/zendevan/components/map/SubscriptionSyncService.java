/*
 * Keeps the map storage in step with the subscription state. onPair reacts to each sync status
 * change: it toggles hunt maps and deletes hunt downloads when a completed subscription goes away.
 * Deleting the leftover hunt directories is deferred through a flag in SubscriptionSettings, which
 * initializeMapState checks and clears at application start. Both database routines open a
 * MapDownloadDatabase, do their work, and close it in a finally block.
 */
package com.zendevan.components.map;

import android.content.Context;

import com.zendevan.components.map.netlink.MapDownloadDatabase;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.SubscriptionSettings;
import com.zendevan.earthmate.sync.ExploreSyncStatus;
import com.zendevan.earthmate.sync.PairCallback;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.mapengine.DirectoryNameFilter;
import com.zendevan.mapengine.MapStorageUtils;

import timber.log.Timber;

/**
 * This class listens for subscription sync updates and performs the necessary clean up  for netlink and the map
 */
public class SubscriptionSyncService implements PairCallback, ZendeVanApplication.OnCreateListener {

    private final Context m_context;
    private final SubscriptionSettings m_subscriptionSettings;

    public SubscriptionSyncService(Context context, SubscriptionSettings subscriptionSettings) {
        m_context = context;
        m_subscriptionSettings = subscriptionSettings;
    }

    @Override
    public void onPair(ExploreSyncStatus oldSyncStatus, ExploreSyncStatus exploreSyncStatus) {
        boolean subscriptionEnabled = exploreSyncStatus.isSyncComplete();
        // A null old status, as on a first pairing, counts as not enabled, so no deletion follows.
        boolean wasSubscriptionEnabled = oldSyncStatus != null && oldSyncStatus.isSyncComplete();

        // Hunt support follows the current status on every callback, whichever way it changed.
        MapStorageUtils.setHuntEnabled(subscriptionEnabled);

        // Deletion happens only on an enabled-to-disabled transition, but the sync request is sent
        // on every disabled callback, including disabled-to-disabled.
        if (!subscriptionEnabled) {
            if (wasSubscriptionEnabled) {
                deleteHuntDownloadItems();
            }
            InReachManager.getInstance().requestSync49();
        }
    }

    public void deleteHuntDownloadItems() {
        // The flag is raised before any database work, so the hunt directories are still removed
        // at the next initializeMapState even if the package deletion below fails.
        m_subscriptionSettings.setNeedHuntMapDelete(true);
        MapDownloadDatabase mapDownloadDatabase = null;
        try {
            mapDownloadDatabase = new MapDownloadDatabase(m_context);
            mapDownloadDatabase.open();

            // One delete call per hunt map type; an empty type list leaves the database untouched.
            for (String directoryName : DirectoryNameFilter.getHuntMapTypes()) {
                mapDownloadDatabase.deletePackagesOfType(directoryName);
            }
        } catch (Exception e) {
            Timber.e(e, "An error occurred while deleting hunt download items.");

        } finally {
            if (mapDownloadDatabase != null) {
                mapDownloadDatabase.close();
            }
        }
    }

    public final void resetNetlink() {
        MapDownloadDatabase mapDownloadDatabase = null;
        try {
            mapDownloadDatabase = new MapDownloadDatabase(m_context);
            mapDownloadDatabase.open();
            mapDownloadDatabase.deleteUnfinishedDownloads();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mapDownloadDatabase != null) {
                mapDownloadDatabase.close();
            }
        }
    }

    /**
     * Runs at application start via onCreate: it makes sure the map folders exist, empties
     * temporary maps, and drops unfinished downloads before any pending hunt cleanup.
     */
    public void initializeMapState() {
        MapStorageUtils.ensureMapDirs(m_context);
        MapStorageUtils.clearTempMaps(m_context);
        resetNetlink();

        // The flag is cleared before the directories are deleted, so the cleanup is attempted once
        // per raised flag.
        if (m_subscriptionSettings.isNeedHuntMapDelete()) {
            m_subscriptionSettings.setNeedHuntMapDelete(false);
            MapStorageUtils.deleteFilteredDirs(m_context);
        }
    }

    @Override
    public void onCreate() {
        initializeMapState();
    }
}
