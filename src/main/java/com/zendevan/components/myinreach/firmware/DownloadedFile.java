/*
 * Pairs the length of a fully read stream with its digest. fromStream drains the source into a
 * hashing sink, takes the hash and wraps both through create.
 */
package com.zendevan.components.myinreach.firmware;

import java.io.IOException;

import okio.ByteString;
import okio.Source;
import timber.log.Timber;

public abstract class DownloadedFile {
    public abstract long getSize();
    public abstract ByteString getHash();

    public static DownloadedFile fromStream(okio.HashingSink sink, Source source) {
        // With no sink, the source is never read and null is returned.
        if (sink == null) return null;
        long bytesRead;
        okio.BufferedSource bufferedSource = okio.Okio.buffer(source);
        try {
            // readAll copies until the source is exhausted and returns the byte count. An
            // IOException is logged and yields null, so callers must handle null.
            bytesRead = bufferedSource.readAll(sink);
        } catch (IOException e) {
            Timber.e(e);
            return null;
        }
        // The hash is read only after readAll, so it covers every byte copied.
        final ByteString pataHash = sink.hash();
        Timber.d("Downloaded File Hash: %s, BytesRead %d", pataHash, bytesRead);
        return create(pataHash, bytesRead);
    }

    public static DownloadedFile create(ByteString hash, long bytesRead) {
        return new HashFileSizePairImpl(hash, bytesRead);
    }
}
