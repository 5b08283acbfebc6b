/*
 * Adds firmware-update control to the byte-stream client: cancel or reset the transfer, plus
 * setters for the checksum, sender, data-source and progress collaborators.
 */
package com.zendevan.inreachcore;

import androidx.annotation.Keep;

@Keep
public interface FirmwareUpdateDclClient extends DclClient {
	void cancelUpdate();

	void reset();

	void setChecksumDelegate(ChecksumDelegate delegate);

	void setDataSender(SendsData sender);

	void setDataSource(FwUpdateDataSource source);

	void setProgressObserver(FwUpdateProgressObserver observer);
}
