package com.zendevan.inreachcore;

import androidx.annotation.Keep;

/**
 * Remote quick text definition.
 *
 */
@Keep
public final class SyncQuickText {

    /** Message identifier for an InReach device */
    private final int m_code;

    /** Message text to be used in message body */
    private final String m_message;

    /**
     * Constructor
     *
     * @param code Message identifier
     * @param message Message text
     */
    public SyncQuickText(final int code, final String message) {
        // Both values are stored as given. The message is not checked and may be null.
        m_code = code;
        m_message = message;
    }

    /**
     * Gets the code for message identification.
     *
     * @return Message code
     */
    public int getCode() {
        return m_code;
    }

    /**
     * Gets message text.
     *
     * @return message text
     */
    public String getMessage() {
        return m_message;
    }
}
