/*
 * Declares a reader of byte and string data, with both methods kept through code shrinking by
 * @Keep.
 */
package com.zendevan.mapengine;

import androidx.annotation.Keep;

public interface GLTextureLoadingDataReader {
	@Keep byte[] readData();
	@Keep String readString();
}
