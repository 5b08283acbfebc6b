/*
 * Adapts one Message2 to the timeline item type: the constructor keeps the message, and every
 * getter reads straight from it, so time, type, date and location always match the wrapped
 * message. The constructor does not check for null, and each getter dereferences the message.
 */
package com.zendevan.components.messaging;

import android.location.Location;

import com.zendevan.datacore.messaging.Message2;

import java.util.Date;

public class MessageTimelineItemImpl extends MessageTimelineItem {
    private Message2 m_message;

    public MessageTimelineItemImpl(Message2 message) {
        m_message = message;
    }

    @Override
    public Message2 getMessage() {
        return m_message;
    }

    @Override
    public long getTimeMillis() {
        return m_message.getTimeMillis();
    }

    @Override
    public int getType() {
        return m_message.getType();
    }

    @Override
    public Date getDate() {
        return m_message.getDate();
    }

    @Override
    public Location getLocation() {
        return m_message.getLocation();
    }

}
