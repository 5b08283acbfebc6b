/*
 * Interface native code calls to hand over outgoing bytes, getting an int back.
 */
package com.zendevan.inreachcore;

import com.spotify.jni.annotations.UsedByNativeCode;

@UsedByNativeCode
public interface SendsData {
    @UsedByNativeCode
    int sendData(byte[] data);
}
