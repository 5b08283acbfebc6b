/*
 * A Moshi adapter pair that converts fields marked with the CheckSum qualifier between a JSON hex
 * string and an okio ByteString. Registering an instance with a Moshi builder makes any @CheckSum
 * ByteString field use these two methods instead of Moshi's default handling.
 */
package com.zendevan.components.web;

import com.zendevan.appcore.ByteStringUtils;
import com.squareup.moshi.FromJson;
import com.squareup.moshi.JsonQualifier;
import com.squareup.moshi.ToJson;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import okio.ByteString;

public class CheckSumAdapter {
    /**
     * Runtime retention is needed so Moshi can see the qualifier on fields and parameters by
     * reflection and match them to these methods.
     */
    @Retention(RetentionPolicy.RUNTIME) @JsonQualifier public @interface CheckSum {}

    @FromJson @CheckSum public ByteString fromJson(String hexString) {
        // The literal text "null" decodes to a null ByteString; any other string is passed to the
        // hex parser.
        return "null".equals(hexString) ? null : ByteStringUtils.parseHexByteString(hexString);
    }

    @ToJson public String toJson(@CheckSum ByteString hash) {
        // A null hash is written as JSON null, and otherwise as okio's lowercase hex encoding of
        // the bytes.
        return hash == null ? null : hash.hex();
    }
}
