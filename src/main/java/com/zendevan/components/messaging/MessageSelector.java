/*
 * Finds the first timeline item in a ConversationSurrogateList that matches a test and returns its
 * message, or null when none match. The search follows the list's current order, which is
 * insertion order unless the list has been sorted, for example by getLatestSurrogate.
 */
package com.zendevan.components.messaging;

import android.content.Context;

import com.zendevan.datacore.messaging.Message2;

import java.util.ArrayList;

public class MessageSelector {
    private final LocationAwareMessageQueue m_gpsMessageQueue;
    private final Context m_context;

    public MessageSelector(LocationAwareMessageQueue gpsMessageQueue, Context context) {
        m_gpsMessageQueue = gpsMessageQueue;
        m_context = context;
    }

    public Message2 findPendingMessage(ConversationSurrogateList convSurrogate) { // get the first pending/sending message
        for (MessageTimelineItem surrogate : convSurrogate.getSurrogates()) {
            // Matches message status 2 or 0, tested on the message the item returns, which for
            // DisplayableMessageSurrogate is its copy.
            if (surrogate.getMessage().getStatus() == 2 || surrogate.getMessage().getStatus() == 0) {
                return surrogate.getMessage();
            }
        }
        return null;
    }

    public Message2 findMessageAwaitingLocation(ConversationSurrogateList convSurrogate) { // get first message awaiting location
        for (MessageTimelineItem surrogate : convSurrogate.getSurrogates()) {
            // Matches when MessagingEventService.shouldShowNotification returns true for the
            // message time, or when the location queue holds the item's message under equals().
            if (MessagingEventService.shouldShowNotification(m_context, surrogate.getMessage().getTimeMillis()) || m_gpsMessageQueue.containsMessage(surrogate.getMessage()))
                return surrogate.getMessage();
        }
        return null;
    }

    public Message2 findFlaggedMessage(ConversationSurrogateList convSurrogate) {
        for (MessageTimelineItem surrogate : convSurrogate.getSurrogates()) {
            if (surrogate.getMessage().isUnread()) {
                return surrogate.getMessage();
            }
        }
        return null;
    }
}
