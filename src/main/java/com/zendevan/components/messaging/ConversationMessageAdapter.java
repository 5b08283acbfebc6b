/*
 * Adapts a ConversationSurrogateList to a list view: each position maps to one surrogate's
 * message. Each message is drawn in a MessageBubbleView, and the location-aware queue is passed
 * along to it. Until setConversation is called the count is zero, so no item methods are reached.
 */
package com.zendevan.components.messaging;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendevan.datacore.messaging.Message2;

/**
 * Provides and binds messages to display in the conversation list.
 */
public class ConversationMessageAdapter extends BaseAdapter {
    private static final int VIEW_TYPE_COUNT = 2; //transmit,receive.

    private ConversationSurrogateList m_conversation = null;

    private final Context m_context;
    private final LocationAwareMessageQueue m_gpsMessageQueue;

    public ConversationMessageAdapter(Context context, LocationAwareMessageQueue messageQueue) {
        m_context = context;
        m_gpsMessageQueue = messageQueue;
    }

    public void setConversation(ConversationSurrogateList conversation) {
        m_conversation = conversation;
        notifyDataSetChanged();
    }

    @Override
    public Message2 getItem(int i) {
        return m_conversation.getSurrogate(i).getMessage();
    }

    /**
     * Will be count of surrogates
     */
    @Override
    public int getCount() {
        return m_conversation == null ? 0 : m_conversation.getSurrogateCount();
    }

    @Override
    public long getItemId(int i) {
        // The message's timestamp serves as the row id, so two messages with the same time share
        // an id.
        return getItem(i).getTimeMillis();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is for sent-received messages and type 0 for all others; both values must stay
        // below VIEW_TYPE_COUNT.
        return getItem(position).isSentReceived() ? 1 : 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The list only reuses views of the same getItemViewType, so a recycled view already has
        // this position's bubble type; only a new view needs the type passed in.
        if (view == null) {
            view = new MessageBubbleView(m_context, getItemViewType(i));
        }
        ((MessageBubbleView) view).setMessage(getItem(i), m_gpsMessageQueue);
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }
}
