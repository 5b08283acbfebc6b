/*
 * Loads in the background the map packages available inside a selected rectangle. doInBackground
 * first refreshes the map type display names from the repository and caches them in
 * MapDownloadDatabase, falling back to the cache on failure. It then fetches the packages for the
 * first GeoRect, passing a flag taken from the account's sync state, attaches stored MD5 hashes to
 * the items, and returns all of this with an error bitmask. onPostExecute runs on the UI thread,
 * wraps the result in a MapSelectionModel and hands it to the weakly held listener.
 */
package com.zendevan.components.map.netlink;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.os.AsyncTask;

import com.zendevan.mapengine.GeoRect;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.account.sync.AccountFeatureStore;
import okio.ByteString;
import timber.log.Timber;

public class MapSelectionLoadTask extends AsyncTask<GeoRect, Void, MapPackageLoadResult> {

    private final Context m_appContext;
    private final MapDownloadRepository m_mapPackageWebService;

    private final AccountFeatureStore m_exploreFeatureManager;

    private final WeakReference<MapSelectionListener> m_observer;

    public interface MapSelectionListener {

        void onMapSelectionLoaded(MapSelectionModel mapSelectionModel, int nErrors);
    }

    public MapSelectionLoadTask(Context context,
                                MapSelectionListener observer,
                                MapDownloadRepository mapPackageWebService,
                                AccountFeatureStore exploreFeatureManager) {
        // The application context keeps the task from holding on to an Activity while it runs.
        m_appContext = context.getApplicationContext();
        m_observer = new WeakReference<MapSelectionListener>(observer);
        m_mapPackageWebService = mapPackageWebService;
        m_exploreFeatureManager = exploreFeatureManager;
    }

    @Override
    public MapPackageLoadResult doInBackground(GeoRect... geoRect) {
        // Only the first rectangle is used; any further ones are ignored.
        if (geoRect == null || geoRect.length <= 0) {
            throw new IllegalArgumentException("Invalid MBR parameter");
        }

        GeoRect selectedRect = geoRect[0];
        // Bitmask of failures: 4 when the repository returns null packages, and 8 when fetching
        // them throws IOException. The map-name step sets no bit.
        int nErrors = 0;

        Map<String, String> mapTypeDisplayNames = Collections.emptyMap();
        MapDownloadDatabase database = null;
        try {
            mapTypeDisplayNames = m_mapPackageWebService.fetchMapTypes();
            // This requires the fetched map to be mutable; it adds a locally named entry for
            // "BASE15".
            mapTypeDisplayNames.put("BASE15",
                    m_appContext.getString(R.string.mpBaseMapName));
            database = new MapDownloadDatabase(m_appContext);
            database.open();
            database.saveMapTypeDisplayNames(mapTypeDisplayNames);
        } catch (Exception e) {
            Timber.e(e, "Error while trying to update map type names");
            // Cached names are read only when the database object was created, meaning the fetch
            // and the "BASE15" insert both succeeded. An earlier failure keeps whichever map was
            // assigned last: the empty map, or the fetched map without "BASE15".
            if (database != null) {
                mapTypeDisplayNames = database.getMapTypeDisplayNames();
            }
        } finally {
            if (database != null) {
                database.close();
            }
        }

        // The flag bit depends on whether the account's feature sync has completed.
        boolean isExploreEnabled = m_exploreFeatureManager.features().isSyncComplete();

        // 1 when the explore feature is enabled, otherwise 0
        int flags = isExploreEnabled ? 1 : 0;

        MapDownloadRepository.DownloadPackagesResult downloadPackagesResult;
        try {
            downloadPackagesResult =
                    m_mapPackageWebService.fetchLimitedMapFiles(selectedRect, flags);
            if (downloadPackagesResult == null) {
                downloadPackagesResult = MapDownloadRepository.EMPTY_DOWNLOAD_PACKAGES_WITH_EXCLUDED_TYPES;
                nErrors |= 4;
            }
        } catch (IOException e) {
            Timber.e(e, "Error while trying to get available maps");
            nErrors |= 8;
            downloadPackagesResult = MapDownloadRepository.EMPTY_DOWNLOAD_PACKAGES_WITH_EXCLUDED_TYPES;
        }

        // Despite the method's name, this attaches stored MD5 hashes to the items before the
        // result is returned.
        applyMapTypeNames(downloadPackagesResult.getDownloadPackages());

        return new MapPackageLoadResult(mapTypeDisplayNames, downloadPackagesResult.getDownloadPackages(),
                downloadPackagesResult.getExcludedMapTypes(), nErrors);
    }

    /**
     * For each item whose remote id has a stored hex MD5, it decodes the hex into bytes; items
     * with no entry keep their current value, and a null list does nothing. okio's decodeHex
     * throws IllegalArgumentException on odd-length or non-hex input.
     */
    public final void applyMapTypeNames(List<DownloadPackage> downloadPackages) {
        if (downloadPackages != null) {
            Map<String, String> remoteIDToMd5Map = FileHashes.loadFileHashes(m_appContext);
            for (DownloadPackage downloadPackage : downloadPackages) {
                for (DownloadItem downloadItem : downloadPackage.m_items) {
                    String remoteID = downloadItem.m_remoteID;
                    String md5 = remoteIDToMd5Map.get(remoteID);
                    if (md5 != null) {
                        downloadItem.setMd5(ByteString.decodeHex(md5));
                    }
                }
            }
        }
    }

    @Override
    public void onPostExecute(MapPackageLoadResult result) {
        deliverResult(result);
    }

    public void deliverResult(MapPackageLoadResult result) {
        // The model is built even when the listener has gone, and the error bitmask is passed
        // through unchanged.
        MapSelectionModel mapSelectionModel =
                new MapSelectionModel(m_appContext, result.m_downloadPackages,
                        result.m_mapTypeDisplayNames, result.m_excludedMapTypes);
        MapSelectionListener listener = m_observer.get();
        if (listener != null) {
            listener.onMapSelectionLoaded(mapSelectionModel, result.m_errors);
        }
    }
}
