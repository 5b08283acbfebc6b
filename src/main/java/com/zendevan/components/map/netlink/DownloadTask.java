/*
 * Downloads one DownloadItem's URL into a file under the map storage path, resuming any partial
 * file with an HTTP Range request and checking the result by length and MD5 before marking it
 * done. execute() drives the whole flow, writing each status change to MapDownloadDatabase and
 * reporting progress and outcomes through NetlinkService. Failures go through recordError, which
 * counts them by type on this instance and either hands the task back to the service for a retry
 * or, past the limit, abandons the whole package. stop() and cancel() wake a transfer that is
 * waiting while paused, and cancel also makes execute delete the partial file.
 */
package com.zendevan.components.map.netlink;

import com.zendevan.earthmate.R;

import android.content.Context;

import com.zendevan.earthmate.sync.ExploreNetworkReachability;
import com.zendevan.mapengine.MapStorageUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Date;

import okio.ByteString;
import timber.log.Timber;

@SuppressWarnings({
                      "PMD.ExcessiveClassLength",
                      "PMD.TooManyFields",
                      "PMD.UnusedFormalParameter"
                  })
public class DownloadTask extends NetlinkTask
{
    // These are indexes into m_errorCount, and DOWNLOAD_TASK_ERROR_NUM_ERROR_TYPES sizes that
    // array, so a new type needs a value below it and the size raised to match.
    private static final int DOWNLOAD_TASK_ERROR_MD5 = 0;
    private static final int DOWNLOAD_TASK_ERROR_ZERO_LENGTH_FILE = 1;
    private static final int DOWNLOAD_TASK_ERROR_SIZE_MISMATCH = 2;
    private static final int DOWNLOAD_TASK_ERROR_NETLINK_EXCEPTION = 3;
    private static final int DOWNLOAD_TASK_ERROR_UNEXPECTED_EXCEPTION = 4;
    private static final int DOWNLOAD_TASK_ERROR_MALFORMED_URL = 5;
    private static final int DOWNLOAD_TASK_ERROR_NUM_ERROR_TYPES = 6;
    // Together with hasExceededErrors, this means a fourth recorded error of any mix ends the
    // retries.
    private static final int MAX_ERROR_COUNT = 3;
    // These are the results of checkMd5; execute treats a missing supplied hash as a warning, not
    // a failure.
    private static final int MD5CHECK_PASS = 0;
    private static final int MD5CHECK_FAIL = 1;
    private static final int MD5CHECK_SUPPLIED_HASH_UNAVAILABLE = 2;
    private final DownloadItem m_item;
    private final NetlinkService m_service;
    private final Context m_context;
    private MapDownloadDatabase m_db;
    // Holds the open response stream of the current connection. It is replaced after each pause
    // and closed and nulled in execute's finally block, and both steps happen under
    // m_downloadStreamMutex.
    private InputStream m_downloadStream = null;
    private final Object m_downloadStreamMutex = new Object();
    // Set by cancel(); it is volatile so the thread running execute sees the change without
    // locking.
    private volatile boolean m_cancel = false;
    private int m_requeueCount = 0;
    private final int[] m_errorCount = new int[DownloadTask.DOWNLOAD_TASK_ERROR_NUM_ERROR_TYPES];

    // Service, database and item are checked for null here, but the context is not, even though
    // execute and createLocalFile use it for the network check and the storage path.
    public DownloadTask(final Context context, final NetlinkService service, final MapDownloadDatabase db,
                        final DownloadItem item)
    {
        super();
        if (service == null) {
            throw new NullPointerException("Null notification manager.");
        }
        if (item == null) {
            throw new NullPointerException("Null download item.");
        }
        if (db == null) {
            throw new NullPointerException("Null database instance.");
        }
        m_context = context;
        m_service = service;
        m_db = db;
        m_item = item;
    }

    // Feeds the file's bytes into md in chunks of up to buffer.length. A missing file leaves md
    // untouched, and a read error keeps whatever was fed before it. Example: a 2,500-byte file
    // read with a 1,024-byte buffer typically gives updates of 1,024, 1,024 and 452 bytes before
    // read returns -1.
    public static void updateDigestFromFile(final MessageDigest md,
                                            final File file,
                                            final byte[] buffer)
    {
        final FileInputStream fstream;
        try {
            fstream = new FileInputStream(file);
        }
        catch (final FileNotFoundException fnfe) {
            return;
        }
        final BufferedInputStream bStream = new BufferedInputStream(fstream);
        int len;
        try {
            for (len = bStream.read(buffer, 0, buffer.length); len > 0; len = bStream.read(buffer, 0, buffer.length)) {
                md.update(buffer, 0, len);
            }
        }
        catch (final IOException bre) {
            // Stop reading; the digest covers only what was read so far.
        }
        finally {
            try {
                bStream.close();
            }
            catch (final IOException ex) {
                // Not much to do here.
            }
        }
    }

    // Runs one download attempt. Every exit path, including the early returns, ends in the finally
    // block that writes the item back to the database, so status changes made anywhere along the
    // way are saved.
    @Override
    public void execute()
    {
        if (m_item == null) {
            throw new NullPointerException("Null download item");
        }
        if (m_item.m_name == null) {
            throw new NullPointerException("No name specified for download item.");
        }
        if (m_item.m_url == null) {
            throw new NullPointerException("Null URL specified for " + m_item.m_name);
        }
        try {
            // A stopped task does nothing. A cancelled one throws instead, so the catch block
            // takes its cancel path and the finally block gives the item status 4.
            if (isStopped()) {
                if (m_cancel) {
                    throw new IOException("Download item canceled");
                }
                return;
            }
            // On mobile data the service is asked to pause downloads. This attempt does not return
            // here; the transfer loop below checks isPaused before each read.
            if (ExploreNetworkReachability.isOnMobileData(m_context)) {
                m_service.pauseDownloads(true, 3);
            }
            m_requeueCount++;
            // Status and start time are saved before connecting, so the database reflects this
            // attempt even if it fails.
            m_item.m_status = 2;
            m_item.m_dateStarted = new Date();
            m_db.updateDownloadItem(m_item);
            m_service.notifyItemCompleted(m_item);
            final URL url;
            try {
                url = new URL(m_item.m_url);
            }
            catch (final MalformedURLException mue) {
                Timber.e(mue, "%s", m_item);
                // A malformed URL counts as an error and leaves the item with the status set
                // above, and recordError then chooses between a retry and giving up.
                recordError(DownloadTask.DOWNLOAD_TASK_ERROR_MALFORMED_URL,
                            m_service.getString(R.string.download_task_error_malformed_url_format, m_item.m_name));
                return;
            }
            final File f;
            try {
                // A new file is created when no path is stored or the stored file is gone, for
                // example after a failed check deleted it. Otherwise the existing partial file is
                // reused and resumed.
                if ((m_item.m_localpath == null) || (m_item.m_localpath.length() == 0)
                        || !new File(m_item.m_localpath).exists()) {
                    f = createLocalFile(url);
                    m_item.m_localpath = f.getAbsolutePath();
                    m_db.updateDownloadItem(m_item);
                }
                else {
                    f = new File(m_item.m_localpath);
                }
            }
            catch (final NetlinkException ne) {
                Timber.e(ne, "%s", m_item);
                recordError(DownloadTask.DOWNLOAD_TASK_ERROR_NETLINK_EXCEPTION, ne.getMessage());
                return;
            }
            // This variable is reassigned after a pause, so the response message read on a
            // zero-length failure comes from the latest connection.
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Requests only the missing tail: a 400-byte partial file of a 1,000-byte item sends
            // Range bytes=400-1000. An empty file, or one already at or above the expected size,
            // sends no Range.
            if (f.exists() && (f.length() > 0) && (f.length() < m_item.m_size)) {
                final String range = Long.toString(f.length()) + "-" + m_item.m_size;
                connection.setRequestProperty("Range", "bytes=" + range);
            }
            connection.connect();
            // When the item has no known size, Content-Length supplies it. If that header is
            // absent, the size stays at or below zero and the length checks further down decide
            // the outcome.
            if (m_item.m_size <= 0) {
                final String contentLength = connection.getHeaderField("Content-Length");
                if (contentLength != null) {
                    m_item.m_size = Long.parseLong(contentLength);
                    m_db.updateDownloadItem(m_item);
                }
            }
            final MessageDigest md5 = MessageDigest.getInstance("MD5");
            // Seed the digest with any partially downloaded data already on disk.
            updateDigestFromFile(md5, f, new byte[1024]);
            // A file already at the expected size skips the transfer, and its digest then comes
            // wholly from the data on disk.
            if (f.length() != m_item.m_size) {
                final byte[] buffer = new byte[1024];
                // Progress starts from the bytes already on disk, so the reported totals include
                // earlier attempts.
                long completed = f.length();
                FileOutputStream fos = null;
                try {
                    // Append mode puts new bytes after the partial data that seeded the digest, so
                    // the file and the digest cover the same bytes in the same order.
                    fos = new FileOutputStream(f, true);
                    synchronized (m_downloadStreamMutex) {
                        m_downloadStream = connection.getInputStream();
                    }
                    for (; ; ) {
                        if (isStopped()) {
                            break;
                        }
                        // While paused, the connection is dropped rather than held open, and it is
                        // reopened afterwards with a Range starting at the file's current length.
                        if (isPaused()) {
                            m_downloadStream.close();
                            connection.disconnect();
                            // isPaused is checked again under the monitor so the thread does not
                            // wait if the pause ended after the first check. stop() notifies on
                            // this same monitor to wake it.
                            synchronized (this) {
                                if (isPaused()) {
                                    wait();
                                }
                            }
                            // A stop that arrives during a pause ends the loop without
                            // reconnecting.
                            if (isStopped()) {
                                break;
                            }
                            // Resume from the current end of the file.
                            final HttpURLConnection newCon = (HttpURLConnection) url.openConnection();
                            newCon.setRequestMethod("GET");
                            final String range2 = Long.toString(f.length()) + "-" + m_item.m_size;
                            newCon.setRequestProperty("Range", "bytes=" + range2);
                            newCon.connect();
                            synchronized (m_downloadStreamMutex) {
                                m_downloadStream = newCon.getInputStream();
                                connection = newCon;
                            }
                        }
                        // End of stream, a timeout and any other read error all simply end the
                        // loop, and the length and MD5 checks after it decide whether the attempt
                        // succeeded.
                        final int readLen;
                        try {
                            readLen = m_downloadStream.read(buffer);
                            if (readLen <= 0) {
                                break;
                            }
                        }
                        catch (final SocketTimeoutException ste) {
                            Timber.w(ste, "%s", m_item);
                            break;
                        }
                        catch (final IOException ioe) {
                            Timber.w(ioe, "%s", m_item);
                            break;
                        }
                        // Each chunk goes to both the file and the digest before progress is
                        // reported, which keeps the two in step.
                        completed += readLen;
                        fos.write(buffer, 0, readLen);
                        md5.update(buffer, 0, readLen);
                        m_service.notifyDownloadProgress(m_item, completed, m_item.m_size);
                    }
                }
                finally {
                    // Closing and nulling happen in this finally block so the stream is released
                    // on every exit from the loop, including exceptions.
                    synchronized (m_downloadStreamMutex) {
                        if (null != m_downloadStream) {
                            m_downloadStream.close();
                        }
                        m_downloadStream = null;
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    }
                    catch (final Exception e) {
                        Timber.w(e);
                    }
                }
            }
            else {
                // Nothing is read in this case, so the connection is closed at once.
                connection.disconnect();
            }
            // Cancelling discards the partial file, and the thrown exception leads to the catch
            // block's cancel path.
            if (m_cancel) {
                f.delete();
                throw new IOException("Download canceled.");
            }
            // A plain stop keeps the partial file and its stored path, so a later run resumes it
            // with a Range request.
            if (isStopped()) {
                return;
            }
            final byte[] calculatedDigest = md5.digest();
            final int md5Status = checkMd5(m_item, calculatedDigest);
            if (DownloadTask.MD5CHECK_SUPPLIED_HASH_UNAVAILABLE == md5Status) {
                Timber.w("MD5 Hash unavailable for downloaded item: %s", m_item);
            }
            // Failures are checked in this order: empty file, wrong size, MD5 mismatch. Each one
            // deletes the file and clears the stored path so the retry starts a new download from
            // byte zero, and then goes through recordError.
            if (f.length() == 0) {
                Timber.e("File size zero: %s", f.getName());
                f.delete();
                m_item.m_localpath = null;
                m_item.m_status = 1;
                m_db.updateDownloadItem(m_item);
                recordError(DownloadTask.DOWNLOAD_TASK_ERROR_ZERO_LENGTH_FILE, connection.getResponseMessage());
            }
            else if (m_item.m_size != f.length()) {
                Timber.e("File size mismatch: %s size = %d expected = %d", f, f.length(), m_item.m_size);
                f.delete();
                m_item.m_localpath = null;
                m_item.m_status = 1;
                m_db.updateDownloadItem(m_item);
                recordError(DownloadTask.DOWNLOAD_TASK_ERROR_SIZE_MISMATCH, "Size mismatch");
            }
            else if (DownloadTask.MD5CHECK_FAIL == md5Status) {
                Timber.e("File failed md5 check: %s, %s (expected:%s)", f.getName(), Arrays.toString(calculatedDigest),
                      m_item.getMd5());
                f.delete();
                m_item.m_localpath = null;
                m_item.m_status = 1;
                m_db.updateDownloadItem(m_item);
                recordError(DownloadTask.DOWNLOAD_TASK_ERROR_MD5, "MD5 fail");
            }
            else {
                Timber.d("File %s finished", f);
                m_item.m_status = 5;
                m_item.m_dateFinished = new Date();
                m_db.updateDownloadItem(m_item);
                // notifyItemStarted clears the current item's byte count and reports the item
                // removed from the queue, now that the finished file counts in the totals.
                m_service.notifyItemStarted(m_item);
            }
        }
        catch (final Exception e) {
            if (m_cancel) {
                m_service.hasMapFile(m_item.m_packageID);
            }
            else {
                m_item.m_status = 1;
                m_db.updateDownloadItem(m_item);
                recordError(DownloadTask.DOWNLOAD_TASK_ERROR_UNEXPECTED_EXCEPTION, e.getMessage());
                Timber.w(e);
            }
        }
        finally {
            // Runs on every exit. A cancelled item always ends with status 4 here, overriding any
            // status assigned earlier.
            try {
                if (m_cancel) {
                    m_item.m_status = 4;
                }
                m_db.updateDownloadItem(m_item);
            }
            catch (final Exception e) {
                Timber.e(e, "%s", m_item);
            }
        }
    }

    // Synchronized so that notify() is legal. A thread woken from the paused wait cannot continue
    // until this method releases the monitor, which happens only after super.stop() has run.
    @Override
    public synchronized void stop()
    {
        notify();
        super.stop();
    }

    // The flag is set before stop(), so when execute wakes or next checks, it takes the cancel
    // path and deletes the partial file.
    public void cancel()
    {
        m_cancel = true;
        stop();
    }

    public DownloadItem getItem()
    {
        return m_item;
    }

    // Compares the whole calculated digest byte for byte with the item's stored MD5; a null stored
    // hash yields MD5CHECK_SUPPLIED_HASH_UNAVAILABLE rather than a failure.
    public final int checkMd5(final DownloadItem item, final byte[] calculatedDigest)
    {
        final ByteString serializedMd5 = item.getMd5();
        final byte[] fileHash = (serializedMd5 == null) ? null : serializedMd5.toByteArray();
        if (fileHash == null) {
            return DownloadTask.MD5CHECK_SUPPLIED_HASH_UNAVAILABLE;
        }
        else {
            return !Arrays.equals(calculatedDigest, fileHash) ? DownloadTask.MD5CHECK_FAIL :
                    DownloadTask.MD5CHECK_PASS;
        }
    }

    // Builds the path maps path, then packageID, then the name resolved from the URL and item
    // name, creating only the package directory. Throws NetlinkException when no maps path is
    // available, or when that path still is not a directory, for example because a plain file
    // already has that name.
    public final File createLocalFile(final URL url)
            throws NetlinkException
    {
        final String maps = MapStorageUtils.getMapPath(m_context, MapStorageUtils.getMapsSubdir());
        if (maps == null) {
            throw new NetlinkException(m_service.getString(R.string.download_task_error_no_file_storage));
        }
        final String name = DownloadItem.resolveFileName(url, m_item.m_name);
        final File f = new File(maps + File.separator + m_item.m_packageID);
        if (!f.exists()) {
            f.mkdirs();
        }
        if (!f.exists() || !f.isDirectory()) {
            throw new NetlinkException(m_service.getString(R.string.download_task_error_no_file_storage));
        }
        return new File(f, name);
    }

    // The type must be a valid m_errorCount index. Counts live on this instance, and retryDownloadItem
    // receives the same instance, so they add up across retries.
    public final void recordError(final int type, final String msg)
    {
        m_errorCount[type]++;
        // Past the limit, the item gets status 6 and the package record is looked up before the
        // package's downloads are cancelled, then reported as a fatal package failure. Otherwise
        // the message is sent as a status change and this same task is queued again.
        if (hasExceededErrors()) {
            m_item.m_status = 6;
            m_db.updateDownloadItem(m_item);
            final LabeledPackageId tempRec =
                    m_db.findPackageRecord(m_item.m_packageID, m_item.m_packageVersion);
            m_service.cancelDownloadsForPackage(m_item.m_packageID, m_item.m_packageVersion);
            m_service.hasMapFile(m_item.m_packageID);
            m_service.addFatalPackageFail(tempRec);
        }
        else {
            m_service.notifyItemStatusChanged(m_item, msg);
            m_service.retryDownloadItem(this);
        }
    }

    public boolean isCancelled()
    {
        return m_cancel;
    }

    // Example: one error each of types 1, 3 and 4 totals 3 and still allows a retry. A fourth
    // error of any type, or a second MD5 failure on its own, returns true.
    public final boolean hasExceededErrors()
    {
        int sum = 0;
        for (final int count : m_errorCount) {
            sum += count;
        }
        return (sum > DownloadTask.MAX_ERROR_COUNT) || (m_errorCount[DownloadTask.DOWNLOAD_TASK_ERROR_MD5] > 1) ;
    }
}
