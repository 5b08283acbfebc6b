/*
 * A Closeable link that reports its remote device and whether it is still open.
 */
package com.zendevan.inreachcore;

import java.io.Closeable;

public interface Connection extends Closeable {
    ParcelableRouteItem getRemoteDevice();
    boolean isOpen();
}
