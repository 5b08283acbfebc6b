/*
 * Moves fully downloaded map packages from their download location into their installed package
 * directory and records the new paths in the download database. execute walks each package that
 * the database lists with status 5, tells the NetlinkService it is being installed, runs
 * finalizeItem and then reports the outcome. finalizeItem renames the shared download directory
 * when it can and otherwise copies the files one by one. Packages with missing files have their
 * downloads queued again, along with a later finalization pass.
 */
package com.zendevan.components.map.netlink;

import timber.log.Timber;
import android.content.Context;

import com.zendevan.mapengine.MapStorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapPackageFinalizer extends NetlinkTask {

    private final Context m_appContext;
    private final NetlinkService m_netlinkService;

    MapDownloadDatabase m_downloadsDatabase;

    public MapPackageFinalizer(Context appContext, NetlinkService netlinkService, MapDownloadDatabase database) {
        m_appContext = appContext.getApplicationContext();
        m_netlinkService = netlinkService;
        m_downloadsDatabase = database;
    }

    /**
     * Copies in 1024-byte chunks until read reports the end of the stream. Both streams are closed
     * by try-with-resources, and an existing destination file is overwritten.
     */
    public static void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Gives the parent that every file shares, or null. For example, /d/p/a and /d/p/b give /d/p,
     * while /d/p/a and /e/b give null. An empty list, or a first file with no parent, also gives
     * null.
     */
    public static File commonParentDirectory(List<File> files) {
        File parentDirectory = null;
        for (int i = 0, N = files.size(); i < N; ++i) {
            if (0 == i) {
                File file = files.get(i);
                parentDirectory = file.getParentFile();
                if (null == parentDirectory) {
                    break;
                }
            } else {
                File file = files.get(i);
                if (!parentDirectory.equals(file.getParentFile())) {
                    parentDirectory = null;
                    break;
                }
            }
        }
        return parentDirectory;
    }

    public static List<File> toFiles(List<DownloadItem> downloadItems) {
        List<File> files = new ArrayList<>(downloadItems.size());
        for (DownloadItem item : downloadItems) {
            files.add(new File(item.m_localpath));
        }
        return files;
    }

    @Override
    public void execute() {
        // For each package in turn, the installed notification comes before finalizeItem, and the
        // finished notification with its result comes after.
        List<LabeledPackageId> packages = m_downloadsDatabase.listPackagesWithStatus(5);

        for (LabeledPackageId labeledPackageId : packages) {
            m_netlinkService.notifyPackageInstalled(labeledPackageId);

            boolean installSuccess = finalizeItem(labeledPackageId);
            if (installSuccess) {
                Timber.d("Finalized: %s", labeledPackageId);
            } else {
                Timber.w("Failed to finalize: %s", labeledPackageId);
            }

            m_netlinkService.notifyPackageFinished(labeledPackageId, installSuccess);
        }
    }

    public boolean finalizeItem(LabeledPackageId labeledPackageId) {

        File destinationDir;
        try {
            // A destination that cannot be resolved fails the package before any file is touched.
            destinationDir = DownloadItem.getPackageFile(m_appContext, labeledPackageId.getType(), labeledPackageId.getPackageId());
        } catch (NetlinkException ignored) {
            return false;
        }

        List<DownloadItem> items = m_downloadsDatabase.getDownloadItems(
                labeledPackageId.getPackageId(),
                labeledPackageId.getPackageVersion()
        );

        List<DownloadItem> missing = filterMissingFiles(items);
        if (!missing.isEmpty()) {
            // Nothing is moved unless every file exists. The missing files go back to the download
            // queue and this pass reports failure.
            requeuePendingDownloads(missing);
            return false;
        }


        // A common parent directory lets the whole directory be renamed instead of copying each file.
        File commonParentDirectory = commonParentDirectory(toFiles(items));

        if (null != commonParentDirectory && !labeledPackageId.getPackageId().equals(commonParentDirectory.getName())) {
            // Only rename a directory that is named after this package
            commonParentDirectory = null;
        }

        // Any installed copy with the same package ID is deleted before the destination is
        // cleared.
        removeOlderVersion(labeledPackageId);

        // tear down the destination dir and recreate its parent
        MapStorageUtils.deleteRecursively(destinationDir);
        // renameTo needs the target to be absent and its parent to exist, and these two steps make
        // sure of both.
        destinationDir.getParentFile().mkdirs();

        if (null != commonParentDirectory && commonParentDirectory.renameTo(destinationDir)) {
            for (int i = 0; i < items.size(); ++i) {
                DownloadItem item = items.get(i);
                // After a rename each file keeps its own name inside the destination, so only the
                // recorded path changes.
                markDownloaded(item, new File(destinationDir, new File(item.m_localpath).getName()));
            }

        } else {
            // Fall back to copying each file into the destination
            destinationDir.mkdirs();

            try {
                List<File> destinations = new ArrayList<>(items.size());
                for (DownloadItem item : items) {
                    File source = new File(item.m_localpath);
                    // A malformed item URL throws MalformedURLException, which is an IOException,
                    // so it also ends up in the cleanup below.
                    File destination = new File(destinationDir, DownloadItem.resolveFileName(new URL(item.m_url), item.m_name));
                    copyFile(source, destination);
                    destinations.add(destination);
                }

                // Records are updated only after every copy has succeeded, so a failed copy leaves
                // the database untouched. Each source is removed once its record points at the
                // copy.
                for (int i = 0; i < items.size(); ++i) {
                    DownloadItem item = items.get(i);
                    File source = new File(item.m_localpath);

                    markDownloaded(item, destinations.get(i));

                    MapStorageUtils.deleteRecursively(source);
                }
            } catch (IOException ignored) {
                // remove all files copied so far
                MapStorageUtils.deleteRecursively(destinationDir);
                return false;
            }
        }

        return true;
    }

    public final void requeuePendingDownloads(List<DownloadItem> missingFiles) {
        for (DownloadItem item : missingFiles) {
            // The item's status is saved before its DownloadTask is queued, and there is one task
            // for each missing item.
            item.m_status = 1;
            m_downloadsDatabase.updateDownloadItem(item);

            DownloadTask task = new DownloadTask(m_appContext, m_netlinkService, m_downloadsDatabase, item);
            m_netlinkService.enqueueTask(task);
        }

        // Queue another finalization pass after the re-queued downloads
        m_netlinkService.enqueueTask(new MapPackageFinalizer(m_appContext, m_netlinkService, m_downloadsDatabase));
    }

    public final List<DownloadItem> filterMissingFiles(List<DownloadItem> items) {
        List<DownloadItem> missingItems = new ArrayList<>(items.size());
        for (DownloadItem item : items) {
            // An empty input gives an empty result, and items are kept in input order.
            if (!new File(item.m_localpath).exists()) {
                missingItems.add(item);
            }
        }
        return missingItems;
    }

    public final void removeOlderVersion(LabeledPackageId labeledPackageId) {
        List<LabeledPackageId> installed = m_downloadsDatabase.listPackagesWithStatus(3);
        for (LabeledPackageId packageId : installed) {
            // Matches on package ID alone, whatever the version, and handles only the first match.
            if (packageId.getPackageId().equals(labeledPackageId.getPackageId())) {
                // announce the change and delete the installed package
                m_netlinkService.broadcastPackagesChanged(new String[]{packageId.getPackageId()});
                m_netlinkService.deletePackages(Collections.singletonList(packageId), false);
                break;
            }
        }
    }

    public final void markDownloaded(DownloadItem item, File destination) {
        item.m_localpath = destination.getAbsolutePath();
        item.m_status = 3;

        m_downloadsDatabase.updateDownloadItem(item);

        // The item is saved with status 3 and its new absolute path before the service is told it
        // was removed.
        m_netlinkService.notifyItemRemoved(item);
    }
}
