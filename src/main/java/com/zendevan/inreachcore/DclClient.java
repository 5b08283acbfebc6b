/*
 * Byte-stream client contract: take received bytes, send bytes, pump an event loop, toggle flow
 * control.
 */
package com.zendevan.inreachcore;

import androidx.annotation.Keep;

@Keep
public interface DclClient {
	void setFlowControlEnabled(boolean enabled);

	void serviceEventLoop();

	void receivedData(byte[] data);

	long sendData(byte[] data);
}
