/*
 * Wraps a message in a timeline item: a message whose type is 5 becomes a surrogate that also
 * holds the messaging event service, and any other type becomes a plain item.
 */
package com.zendevan.components.messaging;

import com.zendevan.datacore.messaging.Message2;

public class MessageHandlerFactory {
    private final MessagingEventService m_service;

    public MessageHandlerFactory(final MessagingEventService service) {
        m_service = service;
    }

    public MessageTimelineItem createHandler(final Message2 message) {
        if (message.getMessageType() == 5) {
            return new DisplayableMessageSurrogate(m_service, message);
        } else {
            return new MessageTimelineItemImpl(message);
        }
    }
}
