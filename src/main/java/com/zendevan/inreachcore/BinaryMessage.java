/*
 * Mutable record of one binary message: an id, a timestamp, a short code, a content type and the
 * raw payload bytes, all held in public fields.
 */
package com.zendevan.inreachcore;

import androidx.annotation.Keep;

/**
 * A simple POJO class that contains part of the information about binary message we're sending.
 */
@Keep
public class BinaryMessage {

	public static final int CONTENT_TYPE_ENCRYPTED = 0;
	public static final int CONTENT_TYPE_GENERIC = 1;
	public static final int CONTENT_TYPE_UNSPECIFIED = -1;
	/**
	 * The sentinel -1 for id and short code, and UNSPECIFIED for content type, mark fields that
	 * were never set.
	 */
	public long m_id = -1;
	public long m_timestamp = 0;
	public int m_shortCode = -1;
	public int m_contentType = CONTENT_TYPE_UNSPECIFIED;
	public byte[] m_payload = null;

	public BinaryMessage() {
	}

	public BinaryMessage(
			long id,
			long timestamp,
			int shortCode,
			int contentType,
			byte[] payload
	) {
		// Only this constructor rejects a null payload; the no-arg constructor leaves m_payload
		// null, and the public field can be set to null later.
		if (payload == null) {
			throw new NullPointerException("Payload cannot be null");
		}
		m_id = id;
		m_timestamp = timestamp;
		m_shortCode = shortCode;
		m_contentType = contentType;
		// The array is stored by reference, so later changes to the caller's bytes show up here.
		m_payload = payload;
	}
}
