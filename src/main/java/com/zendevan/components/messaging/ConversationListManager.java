/*
 * Builds the data for the conversation list. Each non-emergency conversation from the database
 * becomes a ConversationSurrogateList, using handlers from a fresh MessageHandlerFactory, and is
 * sorted by time. Flagged single-recipient conversations and empty ones are left out. The unread
 * count comes straight from the database. Both methods are synchronized on the manager, so two
 * calls on one instance never run together.
 */
package com.zendevan.components.messaging;

import com.zendevan.datacore.messaging.Conversation;
import com.zendevan.datacore.messaging.MessagesDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationListManager {

    /**
     * Loads the conversations to display from the database, each sorted by time; empty ones are left out.
     *
     * @param db      The conversation database.
     * @param service The messaging event service.
     * @return A list of conversation surrogate lists.
     */
    public synchronized ArrayList loadConversations(final MessagesDatabase db,
                                                    final MessagingEventService service) {
        // Nulls are rejected up front with a message, before any database work starts.
        if (db == null) {
            throw new NullPointerException("Database cannot be null");
        }
        if (service == null) {
            throw new NullPointerException("Service cannot be null");
        }

        MessageHandlerFactory factory = new MessageHandlerFactory(service);

        List conversations = db.getNonEmergencyConversations();

        Map flagMap = new HashMap();

        ArrayList<ConversationSurrogateList> surrogateConversationList = new ArrayList<>();

        for (Object o : conversations) {
            final Conversation conv = (Conversation) o;
            // Conversations flagged as single-recipient are skipped before any surrogates are
            // built for them.
            if (conv.isSingleRecipientFlagged()) continue;

            final ConversationSurrogateList writeList = ConversationSurrogateList.fromConversation(conv, factory);

            // A conversation with zero surrogates would give an empty row, so it is dropped; the
            // returned list can therefore be shorter than the database result, or empty.
            if (writeList.getSurrogateCount() == 0) continue;

            writeList.sortByTime();

            surrogateConversationList.add(writeList);
        }

        surrogateConversationList.addAll(flagMap.values());

        return surrogateConversationList;
    }

    public synchronized int countUnread(final MessagesDatabase db) {
        if (db == null) {
            throw new NullPointerException("Database cannot be null");
        }

        return db.getUnreadCount();
    }
}
