/*
 * Holds the timeline items built from one conversation's messages, alongside the conversation that
 * supplies the id and participants. fromConversation asks a MessageHandlerFactory for one item per
 * message, in the conversation's own message order. Sorting by time happens in place, so
 * getLatestSurrogate also reorders what getSurrogate(position) and getSurrogates return
 * afterwards.
 */
package com.zendevan.components.messaging;

import com.zendevan.datacore.messaging.Conversation;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.Recipient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ConversationSurrogateList {
    /**
     * This is the live list handed out by getSurrogates, so a caller that changes the returned
     * list changes this object's state.
     */
    private final ArrayList<MessageTimelineItem> m_surrogates = new ArrayList<>();
    private Conversation m_conversation = null;

    public ConversationSurrogateList(Conversation conversation) {
        m_conversation = conversation;
    }

    public static ConversationSurrogateList fromConversation(Conversation conversation, MessageHandlerFactory messageHandlerFactory) {
        ConversationSurrogateList conversationSurrogateList = new ConversationSurrogateList(conversation);
        for (Message2 message : conversation.getMessages()) {
            MessageTimelineItem messageSurrogate = messageHandlerFactory.createHandler(message);
            conversationSurrogateList.addSurrogate(messageSurrogate);
        }
        return conversationSurrogateList;
    }

    public void addSurrogate(MessageTimelineItem surrogate) {
        m_surrogates.add(surrogate);
    }

    public long getConversationId() {
        return m_conversation.getAddressId();
    }

    public MessageTimelineItem getLatestSurrogate() { // returns latest surrogate in conversation
        sortByTime();
        // The ascending sort puts the newest item last; on an empty list this calls get(-1) and
        // throws IndexOutOfBoundsException.
        return m_surrogates.get(m_surrogates.size() - 1);
    }

    public MessageTimelineItem getSurrogate(int position) {
        return m_surrogates.get(position);
    }

    public ArrayList<MessageTimelineItem> getSurrogates() {
        return m_surrogates;
    }

    public int getSurrogateCount() {
        return m_surrogates.size();
    }

    public ArrayList<Recipient> getParticipants() {
        return m_conversation.getRecipients();
    }

    public void sortByTime() {
        SurrogateTimeComparator createTimeComparator = new SurrogateTimeComparator();
        Collections.sort(m_surrogates, createTimeComparator);
    }

    /**
     * A raw Comparator that casts both arguments, so sorting anything other than
     * MessageTimelineItem objects throws ClassCastException.
     */
    public static class SurrogateTimeComparator implements Comparator {
        public int compareTimes(MessageTimelineItem surrogate1, MessageTimelineItem surrogate2) {
            // Compares epoch milliseconds: 1000 against 2000 gives -1, so older items sort first;
            // equal times give 0, and because Collections.sort is stable those items keep their
            // insertion order.
            if (surrogate1.getDate().getTime() < surrogate2.getDate().getTime()) { // ascending order
                return -1;
            } else if (surrogate1.getDate().getTime() == surrogate2.getDate().getTime()) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareTimes((MessageTimelineItem) o1, (MessageTimelineItem) o2);
        }
    }
}
