/*
 * Computes the 16-byte MD5 digest of the given bytes, returning null for null input.
 */
package com.zendevan.earthmate.sync;

import com.zendevan.inreachcore.ChecksumDelegate;

import okio.ByteString;

public class Md5ChecksumDelegate implements ChecksumDelegate {
    @Override
    public byte[] checksumMD5(byte[] data) {
        if (data == null) {
            return null;
        }
        return ByteString.of(data).md5().toByteArray();
    }
}
