/*
 * Told the byte count of each chunk that PipeBridge.pumpInput moves into its input pipe.
 */
package com.zendevan.inreachcore;

public interface DataReceivedListener {

    void onBytesAvailable(long bytecount);

}
