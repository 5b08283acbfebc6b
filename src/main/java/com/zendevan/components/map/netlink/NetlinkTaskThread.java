/*
 * Low-priority worker that runs queued NetlinkTasks one at a time in arrival order. run takes the
 * head of m_tasks, executes it outside the queue lock and only then removes it, so the running
 * task stays visible to hasPendingDownload and cancelTasksFor. Pause and shutdown requests are
 * forwarded to the current task under m_currTaskMutex; shutdown also empties the queue and ends
 * the loop.
 */
package com.zendevan.components.map.netlink;

import java.util.ArrayList;

import timber.log.Timber;

public class NetlinkTaskThread extends Thread {

    private boolean m_stop = false;
    private boolean m_pause = false;
    private boolean m_isTaskIdle = false;

    private final ArrayList<NetlinkTask> m_tasks = new ArrayList<>();
    private NetlinkTask m_currTask = null;
    private final Object m_currTaskMutex = new Object();

    public NetlinkTaskThread() {
        setPriority(MIN_PRIORITY);
    }

    public void enqueue(NetlinkTask task) {
        synchronized (m_tasks) {
            m_tasks.add(task);
            m_tasks.notifyAll();
        }
    }

    /**
     * Matches on m_remoteID and skips cancelled tasks, whereas cancelTasksFor matches on m_id and
     * cancels every match, including the task running at the head.
     */
    public boolean hasPendingDownload(DownloadItem item) {
        synchronized (m_tasks) {
            for (NetlinkTask task : m_tasks) {
                if (task instanceof DownloadTask) {
                    DownloadTask dlTask = (DownloadTask) task;
                    if (!dlTask.isCancelled()
                        && dlTask.getItem().m_remoteID.equals(item.m_remoteID)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isTaskIdle() {
        return m_isTaskIdle;
    }

    /**
     * This method and shutdown are both synchronized on the thread object, so pause and shutdown
     * requests never interleave.
     */
    public synchronized void setPaused(boolean isPaused) {
        m_pause = isPaused;
        synchronized (m_currTaskMutex) {
            if (m_currTask != null) {
                m_currTask.setPaused(isPaused);
            }
        }
    }

    public void cancelTasksFor(DownloadItem item) {
        synchronized (m_tasks) {
            for (NetlinkTask task : m_tasks) {
                if (task instanceof DownloadTask) {
                    DownloadTask dlTask = (DownloadTask) task;
                    if (dlTask.getItem().m_id == item.m_id) {
                        dlTask.cancel();
                    }
                }
            }
        }
    }

    public synchronized boolean isPaused() {
        return m_pause;
    }

    public synchronized boolean isStopped() {
        return m_stop;
    }

    public synchronized void shutdown() {
        m_stop = true;

        synchronized (m_tasks) {
            m_tasks.clear();
            m_tasks.notifyAll();
        }

        synchronized (m_currTaskMutex) {
            if (m_currTask != null) {
                m_currTask.stop();
            }
        }
    }

    @Override
    public void run() {
        while (!isStopped()) {
            NetlinkTask task;
            synchronized (m_tasks) {
                if (m_tasks.isEmpty()) {
                    m_isTaskIdle = true;
                    try {
                        // Waits at most 500 ms so the loop re-checks isStopped even without a
                        // notify; enqueue and shutdown wake it early.
                        m_tasks.wait(500);
                    } catch (InterruptedException ex) {
                        // Continue
                    }
                }
                // The queue can still be empty after the wait times out or after shutdown has
                // cleared it.
                if (m_tasks.isEmpty()) {
                    continue;
                }
                task = m_tasks.get(0);
            }

            if (task == null) {
                continue;
            }
            // m_isTaskIdle is true only from an empty-queue check until the next task is taken.
            m_isTaskIdle = false;

            synchronized (m_currTaskMutex) {
                m_currTask = task;
            }

            try {
                // Exceptions from a task are logged and the loop moves on, so one failing task
                // does not stop the thread.
                task.execute();
            } catch (Exception e) {
                Timber.e(e);
            }

            synchronized (m_tasks) {
                // shutdown may have cleared the list while the task ran; this check avoids
                // removing from an empty list.
                if (!m_tasks.isEmpty()) {

                    m_tasks.remove(0);
                }
            }
        }
    }
}
