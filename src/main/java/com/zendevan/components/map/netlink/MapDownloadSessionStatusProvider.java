/*
 * Supplies download session counts and byte totals for progress notifications.
 */
package com.zendevan.components.map.netlink;

public interface MapDownloadSessionStatusProvider {

    DownloadCounts getSessionStatus();

    long getTotalBytes();

    long getRemainingBytes();
}
