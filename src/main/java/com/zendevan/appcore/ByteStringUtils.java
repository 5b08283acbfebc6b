/*
 * Parses hex text into okio bytes, and picks a hashing sink for a version number.
 */
package com.zendevan.appcore;

import okio.ByteString;

import timber.log.Timber;

public abstract class ByteStringUtils {

  public static ByteString parseHexByteString(final String hexString) {
    if (hexString == null) {
      return null;
    }

    // Dashes are removed first, so "0a-1b" parses the same as "0a1b".
    String normalizedHexString = hexString.replaceAll("-", "");

    try {
      return ByteString.decodeHex(normalizedHexString);
    } catch (IllegalArgumentException ex) {
      Timber.e(ex, "Unable to parse (%s) as a hex string", hexString);
      return null;
    }
  }

  public static okio.HashingSink createSourceForVersion(okio.Sink source, int version) {
    switch (version) {
      case 1:
        return okio.HashingSink.md5(source);
      default:
        // Any version other than 1 gives null, not a sink.
        return null;
    }
  }
}
