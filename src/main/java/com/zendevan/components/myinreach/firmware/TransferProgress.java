/*
 * Pairs bytes read with a completion percentage; create builds ImeiWatermarkPairValue.
 */
package com.zendevan.components.myinreach.firmware;

public abstract class TransferProgress {
    public abstract long getBytesRead();
    public abstract int getPercentComplete();
    public static TransferProgress create(long bytesRead, int percentComplete) {
        return new ImeiWatermarkPairValue(bytesRead, percentComplete);
    }
}
