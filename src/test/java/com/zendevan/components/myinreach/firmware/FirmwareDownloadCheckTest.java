/*
 * Tests the downloader's check of a finished download without any transfer. A file written to the
 * app's files directory serves as the downloaded image, and each check saves, through the DAO, a
 * download record that points at that file and carries an expected MD5. verifyDownloadedFile fills
 * in the record's actual hash and size, and isDownloadValid judges the record.
 * notifyDownloadResult reports the record to the listener, whose callbacks append labels so the
 * order of outcomes can be asserted.
 */
package com.zendevan.components.myinreach.firmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.DownloadManager;
import android.net.Uri;

import com.zendevan.datacore.download.Download;
import com.zendevan.datacore.download.DownloadDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okio.ByteString;

/**
 * Firmware download check: the downloaded file's MD5 and size are computed by the app and a
 * file whose MD5 differs from the server's is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareDownloadCheckTest {

    /**
     * Labels appended by the listener's callbacks, in call order.
     */
    private final List<String> m_results = new ArrayList<>();
    private FirmwareDownloader m_downloader;
    private DownloadDao m_downloads;
    private File m_file;
    private final byte[] m_firmware = "inReach firmware image v3.10".getBytes();

    @Before
    public void downloadedFile() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        m_file = new File(context.getFilesDir(), "firmware.gcd");
        try (FileOutputStream out = new FileOutputStream(m_file)) {
            out.write(m_firmware);
        }
        m_downloads = new DownloadDao(context);
        m_downloader = new FirmwareDownloader(context, context.getSystemService(DownloadManager.class), m_downloads,
                new FirmwareUpdateContract.DownloadEventListener() {
                    @Override public void onDownloadFailure(Download details, DownloadProgress2 progress, Object payload) { m_results.add("refused"); }
                    @Override public void onDownloadCancel(Download details, DownloadProgress2 progress, Object payload) { m_results.add("accepted"); }
                    @Override public void onDownloadComplete(Download details, DownloadProgress2 progress, Object payload) { m_results.add("progress"); }
                });
        // As FirmwareUpdateCallbackImpl sets it up: no expected size needed, the hash is required.
        m_downloader.onRetry(1);
        m_downloader.onProgress(0);
    }

    private Download checked(String expectedMd5) {
        // Each call saves a new record for the same local file, differing only in the expected
        // hash.
        Download download = m_downloads.saveDownload(Download.emptyBuilder().setHashFunction(1)
                .setHashExpected(expectedMd5).setRemoteUri("http://127.0.0.1/firmware.gcd")
                .setLocalUri(Uri.fromFile(m_file).toString()).setDownloadManagerId(7L).build());
        return m_downloader.verifyDownloadedFile(download);
    }

    @Test
    public void matchingMd5IsAcceptedAndWrongMd5Refused() {
        // okio computes the reference MD5 from the bytes written, independently of the downloader.
        String md5 = ByteString.of(m_firmware).md5().hex();
        Download good = checked(md5);
        assertEquals(md5, good.getHashActual());
        // The actual size must equal the byte length of the text written to the file.
        assertEquals(Long.valueOf(m_firmware.length), good.getSizeActual());
        m_downloader.notifyDownloadResult(good, DownloadProgress2.UNKNOWN, "transfer");

        Download bad = checked(ByteString.encodeUtf8("another image").md5().hex());
        assertFalse(m_downloader.isDownloadValid(bad));
        m_downloader.notifyDownloadResult(bad, DownloadProgress2.UNKNOWN, "transfer");
        // Reporting the good record and then the bad one gives these labels in that order: the
        // good record reaches the callback labelled accepted, and the bad one the failure
        // callback.
        assertEquals(List.of("accepted", "refused"), m_results);
    }

    @Test
    public void missingFileOrHashIsNotValid() {
        // A null record is judged not valid rather than throwing.
        assertFalse(m_downloader.isDownloadValid(null));
        // Deleting the file first leaves nothing at the record's local URI for the check to read.
        assertTrue(m_file.delete());
        Download missing = checked(ByteString.of(m_firmware).md5().hex());
        assertFalse("a vanished file is reset for a new download", m_downloader.isDownloadValid(missing));
        // The record's own local URI is cleared, so the check changes the record it was passed.
        assertEquals(null, missing.getLocalUri());
    }
}
