/*
 * Single-method contract for producing an MD5 digest of given bytes.
 */
package com.zendevan.inreachcore;

import androidx.annotation.Keep;

@Keep
public interface ChecksumDelegate {
	byte[] checksumMD5(byte[] data);
}
