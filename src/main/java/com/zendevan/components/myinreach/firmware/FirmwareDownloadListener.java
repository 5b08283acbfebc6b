/*
 * Events FirmwareDownloadHandler sends: verified file ready, update needed, file removed.
 */
package com.zendevan.components.myinreach.firmware;

import com.zendevan.datacore.download.Download;

public interface FirmwareDownloadListener
{
    void onDownloadReady(Download download);
    void onUpdateNeeded();
    void onDownloadRemoved();
}
