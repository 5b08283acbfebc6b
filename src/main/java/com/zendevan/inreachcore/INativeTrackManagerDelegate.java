/*
 * Callbacks that request track blocks or transient-block updates and report that a given track
 * changed.
 */
package com.zendevan.inreachcore;

import androidx.annotation.Keep;

@Keep
public interface INativeTrackManagerDelegate {
	boolean requestTrackBlock(int trackId, int blockOffset, int blockSize);
	boolean requestUpdateForTransientBlock(int firstBlockNumber, int offsetIntoQueue, int blockCount);
	void onTrackUpdated(int trackId);
}
