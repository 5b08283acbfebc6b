/*
 * Tests MapDownloadRepository against a local map download server, started before each test and
 * stopped after. One test fetches the packages for a bounding box and checks a file's size, URL
 * and md5 against the bytes the server actually serves. The other asks for updates to two packages
 * held at version 2 and expects only the one the server has in a newer version.
 */
package com.zendevan.components.map.netlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zendevan.components.web.MapDownloadApiFactory;
import com.zendevan.components.web.MapDownloadApiModel;
import com.zendevan.mapengine.GeoRect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import localserver.MapDownloadFiles;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class MapmoreMapDownloadRepositoryTest {

    /**
     * Started on port 0 and reached only through its baseUrl.
     */
    private MapDownloadFiles m_server;
    private MapDownloadRepository m_repository;

    @Before
    public void setUp() throws Exception {
        m_server = MapDownloadFiles.start(0);
        // The API lives under /maps on that server, and the mapper turns its replies into
        // DownloadPackage objects.
        m_repository = new MapDownloadRepository(
                MapDownloadApiFactory.create(new OkHttpClient(), m_server.baseUrl() + "/maps"), DownloadMapperFactory.create());
    }

    @After
    public void tearDown() {
        m_server.stop();
    }

    @Test
    public void regionListsItsPackagesWithFileSizesAndSums() throws Exception {
        // The box spans latitudes 44 to 45 and longitudes -123 to -122; exactly one package,
        // Oregon, must come back for it.
        MapDownloadRepository.DownloadPackagesResult result =
                m_repository.fetchLimitedMapFiles(new GeoRect(45.0, -123.0, 44.0, -122.0), 0);

        assertEquals(1, result.getDownloadPackages().size());
        DownloadPackage oregon = result.getDownloadPackages().get(0);
        assertEquals("{TOPO-OREGON}", oregon.m_pkgId);
        DownloadItem file = oregon.m_items.get(0);
        assertEquals(20000, file.m_size);
        assertTrue(file.m_url.startsWith(m_server.baseUrl() + "/maps/files/"));
        // Downloads the file itself and compares its md5 with the sum the listing reported, so a
        // listing that disagrees with the file fails here.
        assertEquals(MapDownloadFiles.md5Hex(new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(file.m_url).build())
                .execute().body().bytes()), file.getMd5().hex());
    }

    @Test
    public void updateCheckFindsOnlyNewerPackages() throws Exception {
        MapDownloadApiModel.MapPackageUniqueIdWithVersion oregonV2 = new MapDownloadApiModel.MapPackageTypeIdVersionBuilder()
                .setPackageId("{TOPO-OREGON}").setType("TOPO").setVersion(2).build();
        MapDownloadApiModel.MapPackageUniqueIdWithVersion washingtonV2 = new MapDownloadApiModel.MapPackageTypeIdVersionBuilder()
                .setPackageId("{TOPO-WASHINGTON}").setType("TOPO").setVersion(2).build();

        // Both packages are sent at version 2; only Oregon comes back, at version 3.
        List<DownloadPackage> updates = m_repository.checkForUpdates(java.util.Arrays.asList(oregonV2, washingtonV2));

        assertEquals(1, updates.size());
        assertEquals("{TOPO-OREGON}", updates.get(0).m_pkgId);
        assertEquals(Integer.valueOf(3), updates.get(0).m_version);
        // Asking again at Oregon's version 3, with no type set, must give an empty list, so an
        // equal version is no update.
        assertEquals(Collections.emptyList(), m_repository.checkForUpdates(Collections.singletonList(
                new MapDownloadApiModel.MapPackageTypeIdVersionBuilder().setPackageId("{TOPO-OREGON}").setVersion(3).build())));
    }
}
