package com.zendevan.components.map.netlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendevan.components.MapmoreScreens;
import com.zendevan.components.map.downloads.DownloadListItem;
import com.zendevan.components.map.downloads.MapDownloadSelectionActivity;
import com.zendevan.components.map.netlink.fragments.dialogs.PackageListDialog;
import com.zendevan.components.map.MapScreenTestSupport;
import com.zendevan.components.map.ManageMapsActivity;
import com.zendevan.earthmate.R;
import com.zendevan.mapengine.GeoRect;
import com.zendevan.mapengine.MapStorageUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import localserver.MapDownloadFiles;

@RunWith(RobolectricTestRunner.class)
public class MapmoreMapDownloadJobTest {

    @Rule
    public final MapScreenTestSupport.Server m_server = new MapScreenTestSupport.Server();

    /**
     * The download screen opened from the map, a region picked on the region page (Next asks the page, which calls back
     * downloadMap.onNextClickedWithCurrentMbr), and the packages the maps server lists for it, on Wi-Fi.
     */
    private static MapDownloadActivity listRegion() {
        MapmoreScreens.locationOn();
        ConnectivityManager network = (ConnectivityManager) MapmoreScreens.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The phone's storage: the app's maps folder, with room to spare.
        String maps = MapStorageUtils.getMapPath(MapmoreScreens.app(), MapStorageUtils.getMapsSubdir());
        new File(maps).mkdirs();
        ShadowStatFs.registerStats(maps, 1_000_000, 1_000_000, 1_000_000);
        MapmoreScreens.boundService(NetlinkService.class);
        ActivityController<MapDownloadActivity> controller = Robolectric.buildActivity(MapDownloadActivity.class,
                MapmoreScreens.intents().openMapAt(new GeoRect(45.0, -123.0, 44.0, -122.0))).setup();
        MapDownloadActivity screen = controller.get();

        screen.findViewById(R.id.btn_add_region).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(MapDownloadSelectionActivity.class.getName(), pick.getComponent().getClassName());
        controller.pause().stop();
        MapDownloadSelectionActivity picker = MapmoreScreens.open(MapDownloadSelectionActivity.class, pick);
        WebView page = ReflectionHelpers.getField(picker.getSupportFragmentManager().findFragmentByTag("mapRegion"), "m_webView");
        // The region page is laid out over most of the screen: the zoom label placed after it starts well below its top.
        int pageHeight = picker.findViewById(R.id.zoom_in_layout).getTop() - page.getTop();
        assertTrue(pageHeight + " px", pageHeight > picker.getWindow().getDecorView().getHeight() / 2);
        // The action bar's Next asks the page for its box; the page's script answers through downloadMap.
        MapmoreScreens.touch(picker, picker.findViewById(R.id.menu_next), 0);
        assertEquals("javascript:downloadMap.onNextClickedWithCurrentMbr(getCurrentMBR())", shadowOf(page).getLastLoadedUrl());
        ((MapDownloadJavaScriptInterface) shadowOf(page).getJavascriptInterface("downloadMap"))
                .onNextClickedWithCurrentMbr("{\"north\":\"45.5\",\"south\":\"44.5\",\"east\":\"-122.0\",\"west\":\"-123.0\"}");
        ShadowLooper.idleMainLooper();
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        controller.restart().resume();

        // The connection check refuses a maps host that resolves to a loopback address, as the stand-in's localhost
        // does; on a phone's network the host resolves to the server's address and the check reports the connection.
        TextView error = screen.findViewById(R.id.txt_error);
        MapmoreScreens.waitFor(() -> error.getText().length() > 0);
        assertEquals(screen.getString(R.string.network_prohibited_body), error.getText().toString());
        screen.provideValue().onResult(ConnectionCheckTask.CONNECTION_OK);
        MapmoreScreens.waitFor(() -> rowIndex(screen, "{TOPO-WASHINGTON}") >= 0);
        return screen;
    }

    private static List<DownloadListItem> rows(MapDownloadActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rvw_download_list);
        return ReflectionHelpers.getField(list.getAdapter(), "m_items");
    }

    private static int rowIndex(MapDownloadActivity screen, String id) {
        List<DownloadListItem> rows = rows(screen);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /** A finger on the download button of the package's row, scrolled into the list. */
    private static void download(MapDownloadActivity screen, String packageId) {
        RecyclerView list = screen.findViewById(R.id.rvw_download_list);
        int index = rowIndex(screen, packageId);
        list.scrollToPosition(index);
        ShadowLooper.idleMainLooper();
        MapmoreScreens.touch(screen, list.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.item_icon), 0);
    }

    private static DownloadItem storedItem(String packageId, int version) {
        MapDownloadDatabase db = new MapDownloadDatabase(MapmoreScreens.app());
        db.open();
        try {
            List<DownloadItem> items = db.getDownloadItems(packageId, version);
            return items.isEmpty() ? null : items.get(0);
        } finally {
            db.close();
        }
    }

    private static boolean installed(String packageId) {
        MapDownloadDatabase db = new MapDownloadDatabase(MapmoreScreens.app());
        db.open();
        try {
            for (Object record : db.listPackagesWithStatus(3)) {
                if (((LabeledPackageId) record).getPackageId().equals(packageId)) {
                    return true;
                }
            }
            return false;
        } finally {
            db.close();
        }
    }

    /** The Oregon file's bytes on the phone, once its download has started writing them. */
    private static File oregonFile() {
        DownloadItem item = storedItem("{TOPO-OREGON}", 3);
        return item == null || item.m_localpath == null || item.m_localpath.isEmpty() ? null : new File(item.m_localpath);
    }

    private static void assertOregonInstalled() throws Exception {
        MapmoreScreens.waitFor(() -> installed("{TOPO-OREGON}") && installed(MapDownloadFiles.BASE_PACKAGE_ID));
        assertTrue(installed("{TOPO-OREGON}") && installed(MapDownloadFiles.BASE_PACKAGE_ID));
        DownloadItem oregon = storedItem("{TOPO-OREGON}", 3);
        byte[] stored = Files.readAllBytes(new File(oregon.m_localpath).toPath());
        assertEquals(20000, stored.length);
        assertEquals(oregon.getMd5().hex(), MapDownloadFiles.md5Hex(stored));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
    public void chosenRegionListsItsPackagesAndDownloadStoresTheFilesWithTheirSums() throws Exception {
        MapDownloadActivity screen = listRegion();
        List<DownloadListItem> rows = rows(screen);
        // Each row as tall as its content: the list shows every row (the base map, the group, Oregon, Washington, Show more).
        assertEquals(5, rows.size());
        assertEquals(rows.size(), ((RecyclerView) screen.findViewById(R.id.rvw_download_list)).getChildCount());
        assertEquals("Topographic maps", rows.get(rowIndex(screen, "1")).getName());
        assertEquals("Oregon", rows.get(rowIndex(screen, "{TOPO-OREGON}")).getName());
        assertEquals(20000, rows.get(rowIndex(screen, "{TOPO-OREGON}")).getSize());

        CountDownLatch stall = m_server.get().mapFiles.holdAfter("oregon.img", 8192);
        download(screen, "{TOPO-OREGON}");
        // Held part-way through Oregon, after the base map: the download notification shows the session's bytes
        // so far on its 200-step bar, one file pending and one done.
        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        int sessionProgress = (4096 + 8192) * 200 / (4096 + 20000);
        MapmoreScreens.waitFor(() -> shadowOf(notifications).getNotification(6) != null
                && shadowOf(notifications).getNotification(6).extras.getInt(Notification.EXTRA_PROGRESS) == sessionProgress);
        Notification progress = shadowOf(notifications).getNotification(6);
        assertEquals(sessionProgress, progress.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(screen.getString(R.string.mpDownloadNotificationText, 1, 1), shadowOf(progress).getContentText().toString());
        stall.countDown();

        assertOregonInstalled();
        // Installed, the base map is neither listed nor queued again with the next region.
        NetlinkService service = ReflectionHelpers.getField(screen, "m_netlinkService");
        assertTrue(service.isBaseDataInstalled());
    }

    @Test
    @Config(qualifiers = "w891dp-h411dp-land-xxhdpi")
    public void interruptedDownloadResumesWithARangeRequest() throws Exception {
        MapDownloadActivity screen = listRegion();
        CountDownLatch stall = m_server.get().mapFiles.holdAfter("oregon.img", 8192);
        download(screen, "{TOPO-OREGON}");
        MapmoreScreens.waitFor(() -> oregonFile() != null && oregonFile().length() >= 8192);

        // The system stops the download service part-way; the partial file stays for the next start.
        NetlinkService service = ReflectionHelpers.getField(screen, "m_netlinkService");
        NetlinkTaskThread downloads = ReflectionHelpers.getField(service, "m_downloadAndInstallTask");
        NetlinkTask oregonTask = ReflectionHelpers.getField(downloads, "m_currTask");
        service.onDestroy();
        MapmoreScreens.waitFor(oregonTask::isStopped);
        stall.countDown();
        downloads.join(10_000);
        long partial = oregonFile().length();
        assertTrue(partial < 20000);

        MapmoreScreens.boundService(NetlinkService.class);
        assertOregonInstalled();
        assertEquals("oregon.img: bytes=" + partial + "-20000",
                m_server.get().mapFiles.fileRequests.get(m_server.get().mapFiles.fileRequests.size() - 1));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
    public void corruptedFileIsRefused() throws Exception {
        MapDownloadActivity screen = listRegion();
        byte[] corrupted = new byte[20000];
        m_server.get().mapFiles.replaceFile("{TOPO-OREGON}", 3, "oregon.img", corrupted);

        download(screen, "{TOPO-OREGON}");
        // The file fails its sum twice (the download is tried again once): the package is given up and reported.
        MapmoreScreens.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("fatalPackageDlError") != null);
        PackageListDialog refusal = (PackageListDialog) screen.getSupportFragmentManager().findFragmentByTag("fatalPackageDlError");
        ShadowLooper.idleMainLooper();
        assertEquals("Oregon could not be downloaded. Try the download again later.",
                ((TextView) refusal.getDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(2, m_server.get().mapFiles.fileRequests.stream().filter(request -> request.startsWith("oregon.img")).count());
        assertFalse(installed("{TOPO-OREGON}"));
        assertEquals(null, oregonFile());

        // Manage maps, from the map's menu, lists the map data the engine reads: no row for the refused package's
        // folder, which the download left empty.
        Intent layers = MapScreenTestSupport.openLayers(MapScreenTestSupport.openMap(m_server).get());
        ListView types = MapmoreScreens.open(ManageMapsActivity.class, layers).findViewById(android.R.id.list);
        String rows = "";
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            rows += MapScreenTestSupport.texts(types.getAdapter().getView(i, null, types));
        }
        assertFalse(rows, rows.contains("{TOPO-OREGON}"));
    }
}
