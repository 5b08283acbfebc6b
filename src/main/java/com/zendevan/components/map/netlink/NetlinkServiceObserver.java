/*
 * Callback contract for map download service events: connection state, package list and
 * completion, per-item progress, removal, error and finish, queue count and emptying, and session
 * updates. MapDownloadNotifier implements it to drive its notifications.
 */
package com.zendevan.components.map.netlink;

import java.util.Collection;
import java.util.List;

public interface NetlinkServiceObserver {

    void onConnectionStateChanged(boolean isConnected, int connectionStatus);

    void onPackagesListChanged(List<DownloadPackage> downloadPackages);

    void onMapPackageCompleted(LabeledPackageId labeledPackageId, boolean success);

    void onMapPackageAdded(LabeledPackageId labeledPackageId);

    /**
     * MapDownloadNotifier treats the second argument as the bytes read for the current item and
     * ignores the third.
     */
    void onDownloadProgress(DownloadItem downloadItem, long totalBytes, long finishedBytes);

    void onDownloadItemRemoved(DownloadItem downloadItem);

    void onDownloadItemError(DownloadItem downloadItem, String errorMessage);

    void onDownloadItemChanged(DownloadItem downloadItem);

    void onDownloadItemFinished(DownloadItem downloadItem);

    void onDownloadCountChanged(Collection<LabeledPackageId> packageIds);

    void onQueueEmptied();

    void onSessionUpdated();
}
