/*
 * Quits a HandlerThread's looper once its pending messages are handled; returns 1 on success and 0
 * for null or when quitSafely returns false.
 */
package com.zendevan.libcore;

import android.os.HandlerThread;

abstract public class HandlerThreadUtils {

    public static int quitThreadSafely(HandlerThread thread) {
        return thread != null && quitSafely(thread) ? 1 : 0;
    }

    public static boolean quitSafely(HandlerThread thread) {
        return thread.quitSafely();
    }
}
