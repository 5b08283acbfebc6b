package com.zendevan.components.map.downloads;

import com.zendevan.components.map.netlink.DownloadItem;
import com.zendevan.components.map.netlink.DownloadPackage;
import com.zendevan.components.map.netlink.InstalledPackageIndex;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Class to track locally the status on groups of downloads */
public class MapDownloadStatusManager implements Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -4426183820152228360L;

    /** List of packages currently queued for download */
    private final Map<String, DownloadPackage> m_downloadingPackages = new HashMap<>();

    /** The total size of all the packages being downloaded. */
    private long m_totalDownloadingSize = 0;

    /** The download progress by map type. */
    private final Map<Integer, MapDownloadPackageProgress> m_mapTypesDownloadProgress = new HashMap<>();

    /** Keep track of the current download package progress. */
    private MapDownloadPackageProgress m_packageDownloadProgress;

    /** The package which is currently downloading. */
    private String m_currentDownloadPackageId;

    /** The id of the download item currently reading. */
    private long m_currentDownloadItemId;

    /** The previous read for the current download item. */
    private long m_currentDownloadPrevRead;

    /** The installed package version info. */
    private transient InstalledPackageIndex m_installedPackageVersionInfo = InstalledPackageIndex.empty();

    /** Constructor
     * @param packages the {@link DownloadPackage}s queued for download. */
    public MapDownloadStatusManager(List packages) {
        super();
        // The list is cast unchecked, so a non-DownloadPackage element throws ClassCastException
        // here. Unlike addPackage, this loop checks neither status nor duplicate ids.
        for (DownloadPackage downloadPackage : (List<DownloadPackage>) packages) {
            m_downloadingPackages.put(downloadPackage.m_pkgId, downloadPackage);
            m_totalDownloadingSize += getPackageSize(downloadPackage);

            // Each map type gets one shared progress entry. The first package of a type creates it
            // with 0 downloaded, and later packages only raise its total.
            final int mapType = downloadPackage.m_parsedMapType.getMapType();
            final MapDownloadPackageProgress mapTypeProgress = m_mapTypesDownloadProgress.get(mapType);
            if (mapTypeProgress == null) {
                m_mapTypesDownloadProgress.put(mapType, new MapDownloadPackageProgress(0, getPackageSize(downloadPackage)));
            } else {
                mapTypeProgress.addTotal(getPackageSize(downloadPackage));
            }
        }
    }

    /** Custom deserialization of the file to make sure the installedPackageIndex is fresh */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        // defaultReadObject leaves the transient index null, because field initializers do not run
        // on deserialization. Replacing it keeps getPackageStatus, equals and hashCode from
        // hitting null.
        stream.defaultReadObject();
        m_installedPackageVersionInfo = InstalledPackageIndex.empty();
    }

    /** Add package to the downloading list
     * @param downloadPackage the {@link DownloadPackage} to add. */
    public void addPackage(DownloadPackage downloadPackage) {
        // Status 1: neither installed nor already queued.
        if (!m_downloadingPackages.containsKey(downloadPackage.m_pkgId)
                && MapDownloadStatusManager.this.getPackageStatus(downloadPackage) == 1) {
            // Because status 1 excludes installed packages, a package the index already reports as
            // installed is never queued, counted or added to its map type total.
            m_downloadingPackages.put(downloadPackage.m_pkgId, downloadPackage);
            m_totalDownloadingSize += getPackageSize(downloadPackage);

            final int mapType = downloadPackage.m_parsedMapType.getMapType();
            final MapDownloadPackageProgress mapTypeProgress = m_mapTypesDownloadProgress.get(mapType);
            if (mapTypeProgress == null) {
                m_mapTypesDownloadProgress.put(mapType, new MapDownloadPackageProgress(0, getPackageSize(downloadPackage)));
            } else {
                mapTypeProgress.addTotal(getPackageSize(downloadPackage));
            }
        }
    }

    /** Add packages to the downloading list
     * @param downloadPackages the {@link DownloadPackage}s to add. */
    public void addPackages(List downloadPackages) {
        for (DownloadPackage downloadPackage : (List<DownloadPackage>) downloadPackages) {
            addPackage(downloadPackage);
        }
    }

    /** Get the map type of current downloading package.
     * @return the map type, 17 if there is no current package. */
    public int getCurrentMapType() {
        // A current id whose package was already removed also falls through to 17.
        final DownloadPackage downloadPackage =
                (m_currentDownloadPackageId == null) ? null : m_downloadingPackages.get(m_currentDownloadPackageId);
        return downloadPackage != null ? downloadPackage.m_parsedMapType.getMapType() : 17;
    }

    /** Get the current download package id.
     * @return the package string id, null if there is no current package. */
    public String getCurrentDownloadPackageId() {
        return m_currentDownloadPackageId;
    }

    /** Get the download package for the given package id.
     * @param downloadPackageId id of the package to look up.
     * @return the {@link DownloadPackage}, null if it is not found.
     */
    public DownloadPackage getDownloadPackage(String downloadPackageId) {
        return m_downloadingPackages.get(downloadPackageId);
    }

    /**
     * equals and hashCode must cover the same fields. The installed index is included, so a
     * freshly deserialized copy, holding an empty index, can differ from the instance it was saved
     * from.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        final MapDownloadStatusManager that = (MapDownloadStatusManager) o;

        if (m_totalDownloadingSize != that.m_totalDownloadingSize) {
            return false;
        }
        if (m_currentDownloadItemId != that.m_currentDownloadItemId) {
            return false;
        }
        if (m_currentDownloadPrevRead != that.m_currentDownloadPrevRead) {
            return false;
        }
        if (!m_downloadingPackages.equals(that.m_downloadingPackages)) {
            return false;
        }
        if (!m_mapTypesDownloadProgress.equals(that.m_mapTypesDownloadProgress)) {
            return false;
        }
        if ((m_packageDownloadProgress != null) ? !m_packageDownloadProgress.equals(that.m_packageDownloadProgress)
                : that.m_packageDownloadProgress != null) {
            return false;
        }
        if ((m_currentDownloadPackageId != null) ? !m_currentDownloadPackageId.equals(that.m_currentDownloadPackageId)
                : that.m_currentDownloadPackageId != null) {
            return false;
        }
        return m_installedPackageVersionInfo.equals(that.m_installedPackageVersionInfo);
    }

    /** Get the list of associated packages for a given map type.
     * @param mapType the map type to match
     * @return list of packages. */
    public List getPackagesByMapType(int mapType) {
        // Order follows HashMap iteration, not the order packages were added.
        final List packages = new ArrayList();
        for (DownloadPackage downloadPackage : m_downloadingPackages.values()) {
            if (downloadPackage.m_parsedMapType.getMapType() == mapType) {
                packages.add(downloadPackage);
            }
        }
        return packages;
    }

    /** Get the list of packages being downloaded.
     * @return list of packages being downloaded. */
    public List getDownloadingPackages() {
        // Callers get a new list, so adding or removing entries does not touch the queue. The
        // package objects themselves are shared.
        return new ArrayList(m_downloadingPackages.values());
    }

    /** Get the percentage progress of downloading a given mapType.
     * @param mapType the mapType to check against
     * @return download progress as a percentage. */
    public int getMapTypeProgress(int mapType) {
        // Returns 0 both for a type never queued and for one removed after reaching 100.
        final MapDownloadPackageProgress mapTypeProgress = m_mapTypesDownloadProgress.get(mapType);
        return (mapTypeProgress != null) ? mapTypeProgress.getPercent() : 0;
    }

    @Override
    public int hashCode() {
        int result = m_downloadingPackages.hashCode();
        // The long is folded to an int by xoring its high and low halves, the same mix
        // Long.hashCode uses.
        result = (31 * result) + (int) (m_totalDownloadingSize ^ (m_totalDownloadingSize >>> 32));
        result = (31 * result) + m_mapTypesDownloadProgress.hashCode();
        result = (31 * result) + ((m_packageDownloadProgress != null) ? m_packageDownloadProgress.hashCode() : 0);
        result = (31 * result) + ((m_currentDownloadPackageId != null) ? m_currentDownloadPackageId.hashCode() : 0);
        result = (31 * result) + (int) (m_currentDownloadItemId ^ (m_currentDownloadItemId >>> 32));
        result = (31 * result) + (int) (m_currentDownloadPrevRead ^ (m_currentDownloadPrevRead >>> 32));
        result = (31 * result) + m_installedPackageVersionInfo.hashCode();
        return result;
    }

    /** Get the progress of downloading a given MapDownload.
     * @param packageId id to check downloading progress of.
     * @return download progress as a percentage. */
    public int getPackageProgress(String packageId) {
        // Only the current package has tracked progress. Any other queued package reports 0, even
        // if some of its items are done.
        final MapDownloadPackageProgress downloadProgress = m_packageDownloadProgress;
        return ((m_currentDownloadPackageId != null) && m_currentDownloadPackageId.equals(packageId) && (downloadProgress != null)) ? downloadProgress.getPercent() : 0;
    }

    /** Get size of a package in bytes.
     * @param downloadPackage to get the size of.
     * @return size in bytes of all items in package. */
    public final long getPackageSize(DownloadPackage downloadPackage) {
        // An empty item list gives size 0.
        long packageSize = 0;
        for (DownloadItem downloadItem : downloadPackage.m_items) {
            packageSize += downloadItem.m_size;
        }
        return packageSize;
    }

    /** Get the package status of package ID.
     * @param downloadPackage to check against.
     * @return 3 if the installed index reports status 1 for this version,
     *          2 if the package is queued for download, 1 otherwise.
     */
    public int getPackageStatus(DownloadPackage downloadPackage) {
        // Check the installed index first.
        final int downloadedState = m_installedPackageVersionInfo.getInstallStatus(downloadPackage.m_pkgId, downloadPackage.m_version);
        // The installed check runs first, so a package that is both installed and queued reports
        // 3.
        if (downloadedState == 1) {
            return 3;
        }

        // Then check if it's still downloading.
        if (isDownloading(downloadPackage.m_pkgId)) {
            return 2;
        }

        return 1;
    }

    /** Get the total downloading size in bytes.
     * @return total downloading size in bytes. */
    public long getTotalDownloadingSize() {
        return m_totalDownloadingSize;
    }

    /** Get if a given package id is downloading.
     * @param packageId to check if downloading.
     * @return true if it IS downloading, false otherwise.
     */
    public final boolean isDownloading(String packageId) {
        return m_downloadingPackages.containsKey(packageId);
    }

    /** Remove a package from list of downloading packages.
     * @param packageId to remove.
     * @param cancelDownload whether the download was cancelled; its items are then marked with status 4.
     */
    public void removePackage(String packageId, boolean cancelDownload) {
        final DownloadPackage downloadPackage = m_downloadingPackages.get(packageId);
        // An unknown id leaves all totals and state untouched.
        if (downloadPackage != null) {
            final long totalPackageSize = getPackageSize(downloadPackage);
            final int mapType = downloadPackage.m_parsedMapType.getMapType();
            final MapDownloadPackageProgress mapTypeProgress = m_mapTypesDownloadProgress.get(mapType);

            // Check if it's the currently downloading Item, that it can be cancelled.
            if ((m_currentDownloadPackageId != null) && m_currentDownloadPackageId.equals(packageId)) {
                final MapDownloadPackageProgress downloadProgress = m_packageDownloadProgress;

                // Only subtract the downloaded amount from the map type in the cancel case.
                if (cancelDownload && (mapTypeProgress != null) && (downloadProgress != null)) {
                    // A cancelled current package takes its downloaded bytes back out of the map
                    // type. A completed one keeps them, so the type can reach 100.
                    mapTypeProgress.addRead(-downloadProgress.getRead());
                }

                // Reset the download tracking variables.
                m_currentDownloadPackageId = null;
                // The progress object is reset, not dropped, so m_packageDownloadProgress stays
                // non-null. m_currentDownloadItemId is left as it was.
                if (downloadProgress != null) {
                    downloadProgress.reset();
                }
                m_currentDownloadPrevRead = 0;
            }

            // Only subtract the total download size in a cancel case.
            if (cancelDownload) {
                if (mapTypeProgress != null) {
                    // Remove this package from the total size for the map type it's in.
                    mapTypeProgress.addTotal(-totalPackageSize);
                }

                for (DownloadItem downloadItem : downloadPackage.m_items) {
                    downloadItem.m_status = 4;
                }
            }

            // Remove the map type progress completely if it reaches 100.
            if ((mapTypeProgress != null) && (mapTypeProgress.getPercent() == 100)) {
                // Once the entry is dropped, a later package of this type starts a fresh entry
                // from 0.
                m_mapTypesDownloadProgress.remove(mapType);
            }

            // The overall total always drops, on cancel or completion, unlike the per-type totals.
            m_totalDownloadingSize -= totalPackageSize;
            m_downloadingPackages.remove(packageId);
        }
    }

    /** Set the installed packages.
     * @param installedPackageVersionInfo {@link InstalledPackageIndex} to set. */
    public void setInstalledPackageVersionInfo(InstalledPackageIndex installedPackageVersionInfo) {
        m_installedPackageVersionInfo = installedPackageVersionInfo;
    }

    /** Update the download progress.
     * @param packageId this is the current package
     * @param itemId this is the id of the current item in the current package
     * @param progress the current download progress in bytes. */
    public void updateDownloadProgress(String packageId, long itemId, long progress) {
        final DownloadPackage downloadPackage = m_downloadingPackages.get(packageId);
        if (downloadPackage == null) {
            return;
        }
        MapDownloadPackageProgress downloadProgress = m_packageDownloadProgress;

        // Get the previously downloaded bytes, and get the map type.
        if ((m_currentDownloadPackageId == null) || !m_currentDownloadPackageId.equals(packageId)) {
            long totalDownloaded = 0;

            // Items with status 5 count as already downloaded.
            for (DownloadItem downloadItem : downloadPackage.m_items) {
                // For example, items of 100 (status 5) and 300 bytes seed the package at 100 of
                // 400, which is 25%.
                if (downloadItem.m_status == 5) {
                    totalDownloaded += downloadItem.m_size;
                }
            }

            m_currentDownloadPackageId = packageId;
            m_packageDownloadProgress = downloadProgress = new MapDownloadPackageProgress(totalDownloaded, getPackageSize(downloadPackage));
            // Reported progress is per item, so the delta base restarts with each new package.
            m_currentDownloadPrevRead = 0;

            final int mapType = downloadPackage.m_parsedMapType.getMapType();
            final MapDownloadPackageProgress mapTypeProgress = m_mapTypesDownloadProgress.get(mapType);
            /*
             * Add the new already downloaded data to the total, update the map type if it's not downloading
             * yet, but add any NEW updates to the existing map type.
             */
            if (mapTypeProgress == null) {
                m_mapTypesDownloadProgress.put(mapType, new MapDownloadPackageProgress(totalDownloaded, getPackageSize(downloadPackage)));
            } else {
                // The type total already includes this package from when it was queued, so only
                // the already finished bytes are added here.
                mapTypeProgress.addRead(totalDownloaded);
            }
        }

        // If it IS the current item being downloaded, just keep the progress.
        if (m_currentDownloadItemId != itemId) {
            // Otherwise reset the download progress.
            m_currentDownloadItemId = itemId;
            m_currentDownloadPrevRead = 0;
        }

        final int mapType = downloadPackage.m_parsedMapType.getMapType();
        final MapDownloadPackageProgress mapTypeProgress = m_mapTypesDownloadProgress.get(mapType);
        // Update the progress.
        if (mapTypeProgress != null) {
            // Only the increase since the last report is added. For example, reports of 100 and
            // then 250 for one item add 100 and then 150.
            mapTypeProgress.addRead(progress - m_currentDownloadPrevRead);
        }

        if (downloadProgress != null) {
            // Keep track of the previous download progress and update the total downloaded size.
            downloadProgress.addRead(progress - m_currentDownloadPrevRead);
        }
        // The stored value is the base for the next delta, so each report must be cumulative for
        // its item.
        m_currentDownloadPrevRead = progress;
    }
}
