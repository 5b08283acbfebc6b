/*
 * Rebuilds the service's download queue from the database. It resets active downloads, enqueues
 * one DownloadTask for each stored item it loads, and finally enqueues a MapPackageFinalizer
 * behind them.
 */
package com.zendevan.components.map.netlink;

import android.content.Context;

import java.util.ArrayList;

public class QueueDownloadsTask extends NetlinkTask {

    private final Context m_context;
    private NetlinkService m_service;
    private MapDownloadDatabase m_db;

    public QueueDownloadsTask(Context context, NetlinkService service,
                              MapDownloadDatabase db) {
        m_context = context;
        m_service = service;
        m_db = db;
    }

    @Override
    public void execute() {
        if (m_db == null) {
            new NullPointerException("No database specified.").printStackTrace();
            return;
        }

        try {
            // A failed reset is only logged; loading and queuing still go ahead.
            m_db.resetActiveDownloads();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Requeue existing downloads.
            ArrayList<DownloadItem> items = new ArrayList<>();
            m_db.loadDownloadItems(items, 1, -1, null);
            for (DownloadItem item : items) {
                DownloadTask task = new DownloadTask(m_context, m_service, m_db, item);
                m_service.enqueueTask(task);
            }
            MapPackageFinalizer task = new MapPackageFinalizer(m_service, m_service, m_db);
            m_service.enqueueTask(task);
        } catch (Exception e) {
            // An exception here stops queuing at the failing step, and the finalizer is then not
            // enqueued.
            e.printStackTrace();
        }
    }

}
