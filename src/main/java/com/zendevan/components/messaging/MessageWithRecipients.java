/*
 * Pairs a message with a fixed snapshot of its recipients. The constructor copies the given
 * collection into a new list and wraps it as unmodifiable, so later changes to the caller's
 * collection do not show here. getRecipientsText renders that snapshot as comma-separated display
 * names through MessageBubbleView.formatRecipients.
 */
package com.zendevan.components.messaging;

import android.content.Context;

import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.Recipient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class MessageWithRecipients {
    private final Message2 m_message;
    private final List<Recipient> m_recipients;

    public MessageWithRecipients(Message2 message, Collection<Recipient> recipients) {
        m_message = message;
        m_recipients = Collections.unmodifiableList(new ArrayList<>(recipients));
    }

    public Message2 getMessage() {
        return m_message;
    }

    public String getRecipientsText(Context context) {
        return MessageBubbleView.formatRecipients(context, m_recipients, MessageBubbleView.FORMAT_RECIPIENTS_DISPLAY_NAMES);
    }
}
