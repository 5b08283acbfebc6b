/*
 * Callback pair that posts a given Android Notification and clears it again.
 */
package com.zendevan.components.map.netlink;

import android.app.Notification;

public interface DownloadNotifier
{
    void showNotification(final Notification notification);

    void clearNotification();
}
