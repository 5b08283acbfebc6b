package com.zendevan.components.messaging;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendevan.datacore.messaging.Message2;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Provides and binds conversations to a list view.
 */
public class ConversationListAdapter extends BaseAdapter {
    private final MessageSelector m_conversationStatusHelper;

    private List<ConversationSurrogateList> m_conversations = null;
    private Context m_context;

    /**
     * Creates a list view adapter for conversations.
     *
     * @param context The application's context.
     */
    public ConversationListAdapter(Context context, MessageSelector conversationStatusHelper) {
        m_context = context;
        m_conversationStatusHelper = conversationStatusHelper;
    }

    /**
     * Sets the adapter's conversations, newest first.
     *
     * @param conversations A list of conversations.
     */
    public void setConversations(List conversations) {
        // Sorts the caller's list in place, newest first. The list is kept as it is, not copied.
        Collections.sort(conversations, new ConversationTimeComparator());
        m_conversations = conversations;
        notifyDataSetChanged();
    }

    @Override
    public ConversationSurrogateList getItem(int i) {
        return m_conversations.get(i);
    }

    @Override
    public int getCount() {
        return m_conversations == null ? 0 : m_conversations.size();
    }

    @Override
    public long getItemId(int i) {
        // The conversation id is used as the row id.
        return m_conversations.get(i).getConversationId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (null == view) {
            view = new ConversationListItemView(m_context);
        }

        ConversationSurrogateList conversation = m_conversations.get(i);
        try {
            Message2 latestMessage = conversation.getLatestSurrogate().getMessage();
            String date = latestMessage.getText();

            ConversationListItemView.MessageIndicatorState state = ConversationListItemView.MessageIndicatorState.Unknown;

            // The checks run in priority order: Sending wins over FailedToSend, which wins over
            // Unread. If none match, the state stays Unknown.
            if (m_conversationStatusHelper.findMessageAwaitingLocation(conversation) != null) {
                state = ConversationListItemView.MessageIndicatorState.Sending;
            } else if (m_conversationStatusHelper.findPendingMessage(conversation) != null) {
                state = ConversationListItemView.MessageIndicatorState.FailedToSend;
            } else if (m_conversationStatusHelper.findFlaggedMessage(conversation) != null) {
                state = ConversationListItemView.MessageIndicatorState.Unread;
            }

            ((ConversationListItemView) view).bind(latestMessage, conversation.getParticipants(), conversation.getConversationId(), date, state);
        } catch (Exception e) {
            // When any step fails, the error is printed and the row is returned without the new
            // data.
            e.printStackTrace();
        }
        return view;
    }


    /**
     * Orders conversations newest first. For example, a latest date of 2000 ms sorts before 1000
     * ms, and equal times give 0. Comparing directly avoids the int overflow of subtracting longs.
     */
    public static class ConversationTimeComparator implements Comparator<ConversationSurrogateList> {
        public int compareByTime(ConversationSurrogateList object, ConversationSurrogateList object2) {
            long millis = object.getLatestSurrogate().getDate().getTime();
            long millis2 = object2.getLatestSurrogate().getDate().getTime();

            int retval = 0;
            if (millis2 > millis) {
                retval = 1;
            } else if (millis > millis2) {
                retval = -1;
            }
            return retval;
        }

        @Override
        public int compare(ConversationSurrogateList object, ConversationSurrogateList object2) {
            return compareByTime(object, object2);
        }
    }
}
