/*
 * Draws one conversation row for a list: recipient labels, a message line, a relative date and at
 * most one status indicator. The constructor inflates a normal or extra-large layout based on font
 * scale, caches the child views, and then applies an optional text color from the theme. bind is
 * called for each row to rebuild the labels, switch the indicators from a MessageIndicatorState
 * and set accessibility text. The getters return what the last bind stored.
 */
package com.zendevan.components.messaging;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.zendevan.appcore.TimeFormatUtils;
import com.zendevan.components.util.FontScaleUtils;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.Recipient;

import java.util.ArrayList;

/**
 * Responsible for displaying information about a conversation on a 'list' type of
 * screen, using a custom cell layout.
 */
public class ConversationListItemView extends LinearLayout {

  private LinearLayout m_addressLinearLayout = null;
  private TextView m_messageTextView = null;
  private Message2 m_lastMessage;
  private View m_newMessagesIndicator;

  private View m_sendingIndicator;

  private TextView m_dateTextView = null;
  private ArrayList<Recipient> m_recipients = null;
  private View m_failedToSendIndicator;
  /**
   * Stays -1 until bind is called.
   */
  private long m_addressId = -1;

  public ConversationListItemView(Context context) {
    super(context);
    initViews();
    // applyTextColor uses the text views, so it must run after initViews; the attributes are
    // recycled as soon as the color is applied.
    TypedArray attributes = context.getTheme()
      .obtainStyledAttributes(R.styleable.ConversationListItemView);
    applyTextColor(attributes);
    attributes.recycle();
  }

  /**
   * Bind this view to a message
   *
   * @param lastMessage The most recent message for this conversation
   * @param recipients The conversation's recipients
   * @param addressId The conversation's address id
   * @param messagePrefix Text shown in the message field
   * @param indicatorState Which status indicator to show
   */
  public void bind(Message2 lastMessage, ArrayList recipients, long addressId,
    String messagePrefix, MessageIndicatorState indicatorState) {

    // Keeps the caller's list reference, which getRecipients then returns.
    m_recipients = recipients;
    m_lastMessage = lastMessage;
    m_addressId = addressId;
    // Rows are reused, so labels from the previous binding are removed first.
    m_addressLinearLayout.removeAllViews();
    StringBuilder contentDescription = new StringBuilder();
    // A null or empty recipient list shows a single label with the fixed address text instead.
    if (recipients != null && !recipients.isEmpty()) {
      ArrayList<TextView> recipientViews;
      recipientViews = MessageBubbleView.createRecipientViews(getContext(),
        m_recipients, 1);
      for (TextView recip : recipientViews) {
        m_addressLinearLayout.addView(recip);
        contentDescription.append(recip.getText());
      }
    } else {
      TextView recip = new TextView(getContext());
      recip.setText("unknown@messaging.example");
      m_addressLinearLayout.addView(recip);
      contentDescription.append(recip.getText());
    }

    // Sending, FailedToSend and Unread each show exactly one indicator; Unknown hides all three.
    m_newMessagesIndicator.setVisibility(
      ((MessageIndicatorState.Unread == indicatorState) ? View.VISIBLE
        : View.GONE));
    m_failedToSendIndicator.setVisibility((
      (MessageIndicatorState.FailedToSend == indicatorState) ? View.VISIBLE
        : View.GONE));
    m_sendingIndicator.setVisibility(
      (MessageIndicatorState.Sending == indicatorState) ? View.VISIBLE
        : View.GONE);

    // While the sending indicator is visible, the recipient text is wrapped in a formatted string
    // together with the sending label. Otherwise the plain recipient text is used.
    if (m_sendingIndicator
      .getVisibility() == View.VISIBLE) {
      // Add to description that we have a sending indicator
      m_addressLinearLayout.setContentDescription(getContext().getString(
        R.string.accessibility_conversation_item_failed_to_send_label,
        getContext()
          .getString(R.string.accessibility_conversation_item_sending_label),
        contentDescription));
    } else {
      m_addressLinearLayout.setContentDescription(contentDescription);
    }

    // messagePrefix is the message text in both branches; only the date depends on lastMessage and
    // is cleared when there is none.
    if (lastMessage == null) {
      m_messageTextView.setText(messagePrefix);
      m_dateTextView.setText("");
    } else {
      m_messageTextView.setText(messagePrefix);
      m_dateTextView.setText(
        TimeFormatUtils.formatRelativeDate(getContext(), m_lastMessage.getDate()));
    }
  }

  public final void initViews() {
    LayoutInflater inflater = (LayoutInflater)
      getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Both layouts must provide the view ids looked up below.
    if (FontScaleUtils.isExtraLargeFont(getResources())) {
      inflater.inflate(R.layout.conversation_list_item_xlarge, this, true);
    } else {
      inflater.inflate(R.layout.conversation_list_item, this, true);
    }
    m_addressLinearLayout = (LinearLayout) findViewById(R.id.recipient_layout);
    m_dateTextView = (TextView) findViewById(R.id.conversation_list_item_date);
    m_messageTextView = (TextView) findViewById(R.id.conversation_list_item_message);
    m_newMessagesIndicator = findViewById(R.id.conversation_unread_indicator);
    m_sendingIndicator = findViewById(R.id.sending_status_icon);
    m_failedToSendIndicator = findViewById(R.id.conversation_send_failed_indicator);
  }

  public final void applyTextColor(TypedArray attributes) {
    // Index 0 is the first attribute of the ConversationListItemView styleable. Without a value,
    // the colors from the layout stay as they are.
    if (attributes.hasValue(0)) {
      @ColorInt int color = attributes.getColor(0, Color.WHITE);
      m_dateTextView.setTextColor(color);
      m_messageTextView.setTextColor(color);
    }
  }

  /* Getters/Setters */

  public long getAddressId() {
    return m_addressId;
  }

  public Message2 getLastMessage() {
    return m_lastMessage;
  }

  public ArrayList<Recipient> getRecipients() {
    return m_recipients;
  }

  public enum MessageIndicatorState {
    /**
     * No indicator.
     */
    Unknown,

    /**
     * Message is being sent.
     */
    Sending,

    /**
     * Message failed to send
     */
    FailedToSend,

    /**
     * Conversation has unread messages.
     */
    Unread;

    /**
     * @return the array of all possible states.
     */
    public static MessageIndicatorState[] allStates() {
      // Returns a new array of the four constants in declaration order each time it is called.
      return new MessageIndicatorState[] { Unknown, Sending, FailedToSend,
        Unread };
    }
  }
}
