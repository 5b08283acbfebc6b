/*
 * Serves firmware bytes in chunks from a downloaded local file described by a
 * FirmwareDownloadInfo, and reports the download's state from the info's nullable fields.
 * readChunk clamps each request to the available size and keeps one buffered stream open between
 * calls, reopening and skipping ahead only when a request does not start where the previous chunk
 * ended. The stream comes from the context's content resolver through openContentStream and is
 * wrapped and positioned by openBufferedSource. Open and read failures are logged and end up as an
 * empty chunk rather than an exception.
 */
package com.zendevan.earthmate.sync;

import timber.log.Timber;

import android.content.Context;
import android.net.Uri;

import com.zendevan.components.iridium.FirmwareDataSource;
import com.zendevan.inreachcore.FirmwareUpdateInfo;
import com.zendevan.inreachcore.FwUpdateDataSource;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import okio.ByteString;

public class FirmwareChunkSource implements FirmwareDataSource {
    private final Context m_context;
    private final FirmwareDownloadInfo m_info;

    /**
     * Offset just past the last chunk handed out; a request starting here keeps reading the open
     * stream.
     */
    private int m_offset;

    /**
     * Stream shared across readChunk calls; null before the first read or after an open fails,
     * which forces a reopen next time.
     */
    private okio.BufferedSource m_bufferedSource;

    @Override
    public boolean matchesFirmwareId(long firmwareId) {
        return m_info.firmwareId() == firmwareId;
    }

    @Override
    public boolean isDownloaded() {
        return m_info.localUri() != null;
    }


    public FirmwareChunkSource(Context context, FirmwareDownloadInfo info) {
        this.m_context = context;
        this.m_info = info;
    }

    @Override
    public byte[] readChunk(int offset, int size) {
        Integer availableSize = m_info.availableSize();

        if (availableSize != null) {
            Timber.i("readChunk(offset:%d,size:%d) : availableSize:%d", offset, size, availableSize);

            // Clamps to the bytes left: with availableSize 1000, offset 900 and size 256 this
            // gives 100; an offset of 1000 or more gives zero or less and an empty result.
            int readSize = Math.min(availableSize - offset, size);

            if (readSize > 0) {
                // Sequential reads reuse the stream; a jump to any other offset closes it and
                // opens a fresh one skipped to that offset.
                if (m_bufferedSource == null || offset != m_offset) {
                    closeQuietly(m_bufferedSource);
                    m_bufferedSource = openBufferedSource(offset);
                }

                // Set before the read so the next call asking for offset + readSize counts as
                // sequential.
                m_offset = offset + readSize;

                if (m_bufferedSource != null) {
                    try {
                        return m_bufferedSource.readByteArray(readSize);
                    } catch (SecurityException | IOException e) {
                        Timber.e(e);
                    }
                }
            }
        }

        return new byte[0];
    }

    @Override
    public FwUpdateDataSource.FirmwareInfo getFirmwareInfo() {
        Integer totalSize = m_info.totalSize();
        ByteString checksum = m_info.checksum();
        Integer availableSize = m_info.availableSize();

        // Checked in this order, so a missing total size reports UNKNOWN even when every other
        // field is set.
        if (totalSize == null) {
            return FirmwareUpdateInfo.UNKNOWN;

        } else if (checksum == null || availableSize == null) {
            return FirmwareUpdateInfo.NOT_DOWNLOADED;

        } else if (m_info.localUri() == null) {
            return FirmwareUpdateInfo.DOWNLOADING;

        } else {
            return FirmwareUpdateInfo.create(availableSize, totalSize, checksum, 3);
        }
    }

    public final okio.BufferedSource openBufferedSource(int offset) {
        InputStream inputStream = openContentStream();

        if (inputStream != null) {
            okio.BufferedSource source = okio.Okio.buffer(okio.Okio.source(inputStream));

            try {
                // okio's skip throws when the content ends before offset; the source is then
                // closed and null returned.
                source.skip(offset);
                return source;
            } catch (IOException | SecurityException e) {
                Timber.e(e);
                closeQuietly(source);
            }
        }

        return null;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Timber.e(e);
            }
        }
    }

    public final InputStream openContentStream() {
        Uri localUri = m_info.localUri();
        InputStream inputStream = null;

        if (localUri != null) {
            try {
                inputStream = m_context.getContentResolver().openInputStream(localUri);
            } catch (FileNotFoundException | SecurityException e) {
                Timber.e(e);
            }
        }

        return inputStream;
    }
}
