/*
 * A Connection that also exposes okio streams; PipeBridge.create needs both to be non-null.
 */
package com.zendevan.inreachcore;

import okio.Sink;
import okio.Source;

public interface DuplexChannel extends Connection {
    Source getSource();
    Sink getSink();
}
