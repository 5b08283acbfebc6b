package com.zendevan.inreachcore;

import java.io.IOException;

/**
 * A Connection that can also open a DuplexChannel; opening may throw IOException.
 */
public interface ConnectionOpener extends Connection {
    /**
     * Opens a channel or link to a remote resource.
     * @return A channel that can be closed or written to/read from.
     */
    DuplexChannel openChannel() throws IOException;
}
