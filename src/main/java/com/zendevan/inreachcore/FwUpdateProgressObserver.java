/*
 * Receives firmware-update events: byte-count progress with a checksum, transfer restarts, receipt
 * completion, and errors given as integer codes.
 */
package com.zendevan.inreachcore;

import androidx.annotation.Keep;

@Keep
public interface FwUpdateProgressObserver {
	@Keep
	void firmwareReceived();

	@Keep
	void firmwareUpdateError(int code);

	@Keep
	void transferProgress(int currentByteCount, int totalByteCount, int checksum);

	@Keep
	void transferRestarted();
}
