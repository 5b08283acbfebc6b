/*
 * Static helpers for a device sync call. They build the client description sent with the call,
 * read the downloaded map packages from the map download database, and afterwards flag those
 * packages' items as synced. getDownloadPackages and markPackagesSynced each open their own
 * database connection and close it in a finally block, so either can be called on its own. The
 * expected order is to read the packages, sync them, then mark the same list as synced. Failures
 * are logged rather than thrown.
 */
package com.zendevan.earthmate.sync;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zendevan.earthmate.R;

import com.zendevan.components.login.ExploreAccountInfo;
import com.zendevan.components.map.netlink.DownloadItem;
import com.zendevan.components.map.netlink.DownloadPackage;
import com.zendevan.components.map.netlink.MapDownloadDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public abstract class DeviceSyncHelper {
    /** Creates the data for the client section of the sync call. */
    public static SyncClientInfo createClientInfo(final Context context,
                                                  final ExploreAccountInfo accountInfo) {
        final PackageManager pm = context.getPackageManager();
        PackageInfo pInfo = null;

        // A missing package entry is only printed, so pInfo stays null and the version falls back
        // below.
        try {
            pInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        final String appName = context.getString(R.string.app_name);
        // A null or empty versionName is reported as "0".
        final String appVersion = (pInfo != null && pInfo.versionName != null && !pInfo.versionName.isEmpty()) ? pInfo.versionName : "0";
        // Only the stand-alone IMEI is sent here, while DeviceCommandModifiedTracker prefers the
        // assigned one.
        final Long imei = accountInfo.standAloneImei();
        final String userLogin = accountInfo.username();
        final String platform = "Android";
        final String osName = "Android";
        final String osVersion = Build.VERSION.RELEASE;

        // No extra user info is supplied.
        return new SyncClientInfo(imei, userLogin, appName, appVersion, platform, osName, osVersion, null);
    }


    /** Gets the data for the download packages, grouping the download items by package id.
     * Packages that cannot be loaded are skipped. */
    public static List<DownloadPackage> getDownloadPackages(Context context) {
        List<DownloadPackage> packages = new ArrayList<>();
        MapDownloadDatabase downloadDb = null;

        try {
            downloadDb = new MapDownloadDatabase(context);
            downloadDb.open();

            List<DownloadItem> allDownloadItems = new ArrayList<>();
            // Fills allDownloadItems in place.
            downloadDb.loadDownloadItems(allDownloadItems, 0, 0, null);

            Map<String, List<DownloadItem>> downloadItemsByPackage = new HashMap<>();

            // Groups items by m_packageID and keeps each package's items in load order. For
            // example, items A(p1), B(p2) and C(p1) give p1 → [A, C] and p2 → [B].
            for(DownloadItem item : allDownloadItems) {
                ArrayList<DownloadItem> packageItems = (ArrayList<DownloadItem>) downloadItemsByPackage.get(item.m_packageID);

                if(packageItems==null) {
                    packageItems = new ArrayList();
                    downloadItemsByPackage.put(item.m_packageID, packageItems);
                }

                packageItems.add(item);
            }

            // HashMap iteration returns the packages in no defined order.
            for(Map.Entry<String, List<DownloadItem>> entry : downloadItemsByPackage.entrySet()) {
                ArrayList<DownloadItem> packageItems = (ArrayList<DownloadItem>)entry.getValue();
                DownloadPackage downloadPackage = null;

                // Every list here holds at least the item that created it, and all its items share
                // one package id.
                if(packageItems.isEmpty()==false) {
                    DownloadItem packageDownloadItem = packageItems.get(0);
                    downloadPackage = downloadDb.loadPackage(packageDownloadItem.m_packageID, packageItems);

                    // A package with no record is left out of the result along with its items, so
                    // markPackagesSynced never flags those items.
                    if(downloadPackage==null) {
                        Timber.d("Package not found for package id %s", packageDownloadItem.m_packageID);
                        continue;
                    }
                }

                packages.add(downloadPackage);
            }
        } catch(final Exception e) {
            Timber.e(e, "Failed to load download packages; the package list may be incomplete");
        } finally {
            if(downloadDb!=null) {
                downloadDb.close();
            }
        }

        return packages;
    }


    // Mark all the download items in the given packages as synced.
    public static void markPackagesSynced(final Context context, final List<DownloadPackage> downloadPackages) {
        // Null or empty input returns before the database is opened.
        if(downloadPackages==null || downloadPackages.isEmpty()==true) {
            return;
        }

        MapDownloadDatabase downloadDb = null;

        try {
            downloadDb = new MapDownloadDatabase(context);
            downloadDb.open();

            for(final DownloadPackage downloadPackage : downloadPackages) {
                for(final DownloadItem downloadItem : downloadPackage.m_items) {
                    // The flag is set on the caller's objects as well as in the database, so the
                    // passed list shows the synced state afterwards.
                    downloadItem.m_isSynced = true;
                    downloadDb.updateDownloadItem(downloadItem);
                }
            }

        } catch(final Exception e) {
            // A failure part way through leaves the earlier items updated and the later ones not.
            Timber.e(e, "Failed to mark download packages as synced");
        } finally {
            if(downloadDb!=null) {
                downloadDb.close();
            }
        }
    }
}
