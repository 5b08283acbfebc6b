/*
 * Wraps a message for the timeline so that its body shows as a fixed localized placeholder string,
 * while time, type, date and location are still read from the wrapped message.
 */
package com.zendevan.components.messaging;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.location.Location;

import com.zendevan.datacore.messaging.Message2;

import java.util.Date;

public class DisplayableMessageSurrogate extends MessageTimelineItem {
    private Message2 m_displayableMessage = null;
    private Message2 m_encryptedMessage = null;

    public DisplayableMessageSurrogate(Context context, Message2 messageWithCrypt) {
        m_encryptedMessage = messageWithCrypt;
        // Copies each constructor field of the wrapped message except the text, which becomes the
        // placeholder string from resources.
        m_displayableMessage = new Message2(m_encryptedMessage.getAddressId(), m_encryptedMessage.getDate(), m_encryptedMessage.getMessageFlags(), m_encryptedMessage.getStatus(), m_encryptedMessage.getMessageType(), context.getString(R.string.messaging_item_encrypted), m_encryptedMessage.getLocation(), m_encryptedMessage.getShouldHaveLocation());
        // The copy's id is the wrapped message's time in milliseconds, the same rule
        // LocationAwareMessageQueue uses when it copies queued messages.
        m_displayableMessage.setId(m_encryptedMessage.getTimeMillis());
    }

    @Override public Message2 getMessage() {
        return m_displayableMessage;
    }


    @Override public long getTimeMillis() {
        return m_encryptedMessage.getTimeMillis();
    }

    @Override public int getType() {
        return m_encryptedMessage.getType();
    }

    @Override public Date getDate() {
        return m_encryptedMessage.getDate();
    }

    @Override public Location getLocation() {
        return m_encryptedMessage.getLocation();
    }

}
