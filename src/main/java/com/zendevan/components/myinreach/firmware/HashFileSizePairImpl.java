/*
 * Immutable DownloadedFile value pairing a required content hash with a file size in bytes.
 * Equality is structural against any DownloadedFile, comparing the hash bytes and the size, and
 * hashCode mixes the same two fields.
 */
package com.zendevan.components.myinreach.firmware;

import okio.ByteString;

public final class HashFileSizePairImpl extends DownloadedFile {
    private final ByteString hash;
    private final long fileSizeBytes;

    public HashFileSizePairImpl(ByteString hash, long fileSizeBytes) {
        // A null hash is rejected so that equals, hashCode and toString can use it directly.
        if (hash == null) {
            throw new NullPointerException("Null hash");
        }
        this.hash = hash;
        this.fileSizeBytes = fileSizeBytes;
    }

    @Override
    public String toString() {
        return "HashFileSizePair{"
                + "hash=" + hash + ", "
                + "fileSizeBytes=" + fileSizeBytes
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof DownloadedFile) {
            DownloadedFile that = (DownloadedFile) o;
            // The other side is read through getHash and getSize, so any DownloadedFile
            // implementation with the same hash and size compares equal.
            return this.hash.equals(that.getHash())
                    && this.fileSizeBytes == that.getSize();
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= hash.hashCode();
        h$ *= 1000003;
        // Folds the 64-bit size into 32 bits by XORing its halves; a size of 4096 contributes
        // 4096, since its high half is zero.
        h$ ^= (int) ((fileSizeBytes >>> 32) ^ fileSizeBytes);
        return h$;
    }

    @Override
    public long getSize() {
        return fileSizeBytes;
    }

    @Override
    public ByteString getHash() {
        return hash;
    }

}
