/*
 * Supplies firmware to an update client: answers info requests by id, describes the image by
 * checksum, download status, size and watermark, and returns byte chunks by offset and size.
 */
package com.zendevan.inreachcore;

import androidx.annotation.Keep;

@Keep
public interface FwUpdateDataSource {
	@Keep
	void firmwareInfoRequested(long requestId);

	@Keep
	FirmwareInfo getFirmwareInfo(long requestId);

	@Keep
	byte[] readChunk(int offset, int size);

	@Keep
	interface FirmwareInfo {
		@Keep
		byte[] checksum();

		@Keep
		int downloadStatus();

		@Keep
		int size();

		@Keep
		int watermark();

	}
}
