/*
 * Reads and writes one on/off setting for automatic map updates.
 */
package com.zendevan.components.map.netlink;

public interface MapDownloadUiSettings {
    void setAutoUpdateEnabled(boolean enabled);
    boolean isAutoUpdateEnabled();
}
