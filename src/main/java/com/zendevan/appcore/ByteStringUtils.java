package com.zendevan.appcore;

import okio.ByteString;

import timber.log.Timber;

public abstract class ByteStringUtils {

  public static ByteString parseHexByteString(final String hexString) {
    if (hexString == null) {
      return null;
    }

    String normalizedHexString = hexString.replaceAll("-", "");

    try {
      return ByteString.h(normalizedHexString);
    } catch (IllegalArgumentException ex) {
      Timber.f(ex, "Unable to parse (%s) as a hex string", hexString);
      return null;
    }
  }

  public static okio.p_2 createSourceForVersion(okio.Z_2 source, int version) {
    switch (version) {
      case 1:
        return okio.p_2.e(source);
      default:
        return null;
    }
  }
}
