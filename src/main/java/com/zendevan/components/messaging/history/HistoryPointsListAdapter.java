/*
 * Supplies an AdapterView with the items of one HistoryDate fixed at construction, one row per
 * item. getView reuses or creates a HistoryPointItemView and bindView fills it: message items get
 * their text and a recipient line built from their conversation thread through the
 * ConversationManager, and the item's label type chooses between from, to and tracking captions.
 */
package com.zendevan.components.messaging.history;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendevan.components.messaging.ConversationManager;
import com.zendevan.components.messaging.MessageBubbleView;
import com.zendevan.components.messaging.MessageTimelineItem;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.earthmate.R;
import history.HistoryDate;
import history.HistoryItem;

import java.util.ArrayList;

/**
 * Lists the items of one HistoryDate as HistoryPointItemView rows; the date must be non-null for every
 * count and lookup.
 */
public class HistoryPointsListAdapter extends BaseAdapter {

    private HistoryDate m_historyDate;
    private Context m_context;
    private MessagesDatabase m_db;
    private final ConversationManager m_conversationManager;

    public HistoryPointsListAdapter( Context context, ConversationManager conversationManager, MessagesDatabase db, HistoryDate historyDate ) {
        m_context = context;
        m_db = db;
        m_historyDate = historyDate;
        m_conversationManager = conversationManager;
    }

    /**
     * Items of category 1 must be MessageTimelineItem instances, or the cast fails. For other
     * categories to and eventMessage stay null, so a From or To caption is formatted with a null
     * recipient and the secondary label is hidden.
     */
    public void bindView( View view, Context context, HistoryItem item ) {
        HistoryPointItemView itemView = (HistoryPointItemView)view;
        String to = null;
        String eventMessage = null;

        int pointTypeCategory = HistoryPointsListActivity.getTypeCategory( item.getType() );
        // category 1 holds message items
        if ( pointTypeCategory == 1 ) {
            MessageTimelineItem messageTimelineItem = (MessageTimelineItem)item;
            eventMessage = messageTimelineItem.getMessage().getText();
            ArrayList threadItems = m_conversationManager.getMessages( messageTimelineItem.getMessage().getAddressId(), m_db );
            // The recipient line is built from the thread the ConversationManager returns for the
            // message's address id, with 1 passed as the last argument.
            to = MessageBubbleView.formatRecipients( m_context, threadItems, 1 );
        }

        HistoryUIUtils.HistoryItemLabelType labelType = HistoryUIUtils.getLabelType( item.getType() );
        // A null label type leaves both labels as they were set before, which on a recycled row is
        // the previous item's text.
        if ( labelType != null ) {
            switch ( labelType ) {
                case From: {
                    itemView.setPrimaryLabelText( m_context.getString( R.string.message_from_s, to ) );
                    itemView.setSecondaryLabelText( eventMessage );
                    break;
                }
                case To: {
                    itemView.setPrimaryLabelText( m_context.getString( R.string.message_to_s, to ) );
                    itemView.setSecondaryLabelText( eventMessage );
                    break;
                }
                case Track: {
                    itemView.setPrimaryLabelText( m_context.getString( R.string.tracking_point ) );
                    itemView.setSecondaryLabelText( null );
                    break;
                }
            }
        }

        itemView.setPointType( item.getType() );
        itemView.setDate( item.getDate() );
    }

    @Override
    public int getCount() {
        return m_historyDate.getHistoryItemCount();
    }

    @Override
    public Object getItem( int i ) {
        return m_historyDate.getHistoryItems().get( i );
    }

    @Override
    public long getItemId( int i ) {
        // The item's time in milliseconds serves as its id, so two items with the same time share
        // an id.
        return m_historyDate.getHistoryItems().get( i ).getTimeMillis();
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        // Recycled rows are reused as they are; the cast assumes this list only gets
        // HistoryPointItemView rows back.
        HistoryPointItemView view = convertView == null ? new HistoryPointItemView( m_context ) : (HistoryPointItemView)convertView;
        HistoryItem item = (HistoryItem)getItem( position );
        bindView( view, m_context, item );
        return view;
    }



}
