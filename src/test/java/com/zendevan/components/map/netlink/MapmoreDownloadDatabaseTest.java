/*
 * Exercises MapDownloadDatabase on a fresh database per test, opened in setUp and closed in
 * tearDown. The addPackage helper stores a package and one download item per given status, so each
 * test builds its rows in one call. The tests then check four behaviours. These are listing
 * packages by status, resetting active downloads, saving the same item twice, and detecting
 * outdated packages.
 */
package com.zendevan.components.map.netlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

@RunWith(RobolectricTestRunner.class)
public class MapmoreDownloadDatabaseTest {

    /**
     * Opened before each test and closed after it; every helper and query here needs it open.
     */
    private MapDownloadDatabase m_db;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        m_db = new MapDownloadDatabase(app);
        m_db.open();
    }

    @After
    public void tearDown() {
        m_db.close();
    }

    /**
     * Stores a package at the given version plus one item per status, named id-i.img with size
     * 100+i and the md5 of id followed by i; addPackage("A", 3, 3, 3) gives A-0.img and A-1.img,
     * both at status 3.
     */
    private DownloadPackage addPackage(String id, int version, int... statuses) {
        DownloadPackage pack = new DownloadPackage("Package " + id, id, "TOPO", ParsedMapType.create(1, version), version,
                Collections.<DownloadItem>emptyList());
        // Asserting each insert makes a failed insert fail the test here rather than later as a
        // wrong count.
        assertTrue(m_db.addPackage(pack));
        for (int i = 0; i < statuses.length; i++) {
            DownloadItem item = new DownloadItem(0, id + "-" + i + ".img", "http://localhost/" + id + "/" + i, "r" + i, 100 + i,
                    statuses[i], "", false, null, null, ByteString.encodeUtf8(id + i).md5());
            // The constructor takes no package id or version, so they are set on the item before
            // it is inserted.
            item.m_packageID = id;
            item.m_packageVersion = version;
            assertTrue(m_db.insertDownloadItem(item));
        }
        return pack;
    }

    @Test
    public void packageCountsAsInstalledOnlyWhenAllItsFilesAre() {
        addPackage("A", 3, 3, 3);
        addPackage("B", 1, 3, 1);

        // A has both items at status 3 while B has one at 3 and one at 1, so only A is listed.
        List installed = m_db.listPackagesWithStatus(3);

        assertEquals(1, installed.size());
        assertEquals("A", ((LabeledPackageId) installed.get(0)).getPackageId());
        // The second item of A must carry the md5 of "A1", which shows both the sum surviving
        // storage and items coming back in insert order.
        DownloadItem stored = (DownloadItem) m_db.getDownloadItems("A", 3).get(1);
        assertEquals(ByteString.encodeUtf8("A1").md5(), stored.getMd5());
    }

    @Test
    public void interruptedDownloadsAreQueuedAgainButFinishedOnesStay() {
        // Four items with statuses 2, 0, 6 and 3.
        addPackage("C", 1, 2, 0, 6, 3);

        // The returned count must be 3 of the four items, and below, three items must then be at
        // status 1.
        assertEquals(3, m_db.resetActiveDownloads());

        int queued = 0;
        for (Object o : m_db.getDownloadItems("C", 1)) {
            queued += ((DownloadItem) o).m_status == 1 ? 1 : 0;
        }
        assertEquals(3, queued);
    }

    @Test
    public void aDownloadWithoutPackageVersionIsStoredOnce() {
        DownloadItem item = new DownloadItem(0, "F.img", "http://localhost/F/0", "r0", 100, 1, "", false, null, null,
                ByteString.encodeUtf8("F0").md5());
        item.m_packageID = "F";

        // The same item, with no package version set, is saved twice; only one row may result.
        m_db.saveDownloadItems(Collections.singletonList(item), 1);
        m_db.saveDownloadItems(Collections.singletonList(item), 1);

        // Looked up with a null version, matching the item saved without one.
        assertEquals(1, m_db.getDownloadItems("F", null).size());
    }

    @Test
    public void packageIsOutdatedOnceANewerVersionWasSeen() {
        addPackage("D", 4, 3);
        addPackage("E", 2, 3);

        // Only D is reported at a newer version, 5 against its stored 4; E sees nothing newer and
        // stays current.
        m_db.updateLastCheckedVersions(Collections.singletonList(new DownloadPackage("Package D", "D", "TOPO",
                ParsedMapType.create(1, 5), 5, Collections.<DownloadItem>emptyList())));

        assertEquals(Collections.singletonList("D"), m_db.getOutdatedPackageIds());
    }
}
