/*
 * Looks up the conversation screen's views once from the activity, so callers use these
 * package-private fields instead of repeated findViewById calls. It must be built after the
 * activity's layout is set; otherwise the lookups return null and the emptyList setup throws a
 * NullPointerException.
 */
package com.zendevan.components.messaging;

import com.zendevan.earthmate.R;

import android.app.Activity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Holds references to the views of the conversation screen, looked up once from the activity.
 */
public class ConversationViewHolder {
    final ListView listView;
    final TextView emptyListView;
    final View recipientContainerView;
    final TextView recipientTextView;
    final TextView gotoTextView;
    final View conversationMessageCreationView;
    final LinearLayout conversationLinearLayout;

    public ConversationViewHolder(Activity activity) {
        listView = (ListView) activity.findViewById(R.id.listView);
        emptyListView = (TextView) activity.findViewById(R.id.emptyList);
        // The scrolling movement method lets the empty-list text scroll when it is longer than its
        // view.
        emptyListView.setMovementMethod(new ScrollingMovementMethod());
        recipientContainerView = activity.findViewById(R.id.recipientContainer);
        recipientTextView = (TextView) activity.findViewById(R.id.recipientTextView);
        gotoTextView = (TextView) activity.findViewById(R.id.gotoTextView);
        conversationMessageCreationView = activity.findViewById(R.id.conversationMessageCreationView);
        conversationLinearLayout = (LinearLayout) activity.findViewById(R.id.conversation_ll);
    }
}
