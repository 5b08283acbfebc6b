/*
 * Builds and fills a chat bubble for one message, and offers static helpers that turn recipient
 * lists, recipient type codes and message dates into text, icons and resource ids. The constructor
 * inflates the sent or received layout through initialize, then applies theme colors with
 * applyStyleAttributes, which needs the views that initialize looks up. setMessage later binds a
 * Message2 and, for sent bubbles, reads a queue to show sending state. The recipient helpers share
 * one name lookup chain, and the type-code helpers switch on the integer codes that
 * typeFromMimeType returns.
 */
package com.zendevan.components.messaging;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevan.appcore.TimeFormatUtils;
import com.zendevan.components.teamtracking.TeamTrackingRepository;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.Recipient;
import com.zendevan.earthmate.R;
import com.zendevan.inreachcore.TeamTrackingMember;
import com.zendevan.inreachcore.TeamTrackingState;

import java.util.ArrayList;
import java.util.List;

public class MessageBubbleView extends LinearLayout
{
    public static final int TYPE_SENT = 0;
    public static final int TYPE_RECEIVED = 1;
    private static final int DEFAULT_MESSAGE_DIRECTION_TYPE = MessageBubbleView.TYPE_RECEIVED;

    /**
     * Format selectors accepted by formatRecipients and createRecipientViews; any other value
     * makes both throw IllegalArgumentException.
     */
    public static final int FORMAT_RECIPIENTS_DISPLAY_NAMES = 1;
    public static final int FORMAT_RECIPIENTS_FULL = 2;
    public static final int FORMAT_RECIPIENTS_ADDRESSES = 3;

    private TextView m_timeStampTextView = null;
    private TextView m_messageTextView = null;
    private LinearLayout m_containerLayout = null;
    private ImageView m_locationIndicator = null;
    private ImageView m_failedIndicator = null;
    private View m_spinnerView;
    /**
     * The bound message, or null when the view is hidden; only setMessage assigns it.
     */
    private Message2 m_message  = null;
    private float m_cornerRadii = 0f;
    /**
     * Bubble colors start as white and are replaced from the theme in applyStyleAttributes.
     */
    private int m_sentBubbleColor = Color.WHITE;
    private int m_receivedBubbleColor = Color.WHITE;
    /**
     * Direction set by initialize; it is -1 until then, which matches neither TYPE_SENT nor
     * TYPE_RECEIVED.
     */
    private int m_type = -1;

    /**
     * initialize must run before applyStyleAttributes, because the latter reads m_type and colors
     * the text views that initialize finds; the TypedArray is recycled once it has been read.
     */
    public MessageBubbleView(Context context, int type) {
        super(context);
        initialize(type);
        TypedArray a = context.getTheme().obtainStyledAttributes(R.styleable.MessageView);
        applyStyleAttributes(a);
        a.recycle();
    }

    /**
     * Makes a one-line TextView that is cut off with an ellipsis at the end, sized in pixels from
     * a dimension resource. When drawableRes is given, the icon goes on the left and the same
     * address padding is used both before the icon and between icon and text; when it is null, no
     * icon or padding is set.
     */
    public static TextView createEllipsizedTextView(Context context, String text, Integer drawableRes) {
        TextView result = new TextView(context);
        result.setText(text);
        result.setEllipsize(TextUtils.TruncateAt.END);
        result.setSingleLine();
        result.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.message_detail_primary_size));
        if (drawableRes != null) {
            result.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(drawableRes), null, null, null);
            result.setPadding(context.getResources().getDimensionPixelSize(R.dimen.message_address_padding), 0, 0, 0);
            result.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.message_address_padding));
        }
        return result;
    }

    /**
     * Joins recipients into one string: addresses separated by ", ", display names separated by ",
     * ", or full names one per line; an empty list gives an empty string. In the display-name
     * format each recipient falls back from its label, to the name of the team member with the
     * same address, to its display address. For example, a labelled recipient "Ann", an unlabelled
     * team member "Bob" and an unknown third recipient give "Ann, Bob, " followed by the third
     * one's address.
     */
    public static String formatRecipients(Context context, List<Recipient> recipients, int format) {
        StringBuilder results = new StringBuilder();

        switch (format) {
            case FORMAT_RECIPIENTS_ADDRESSES:
                // first is declared here, but its scope is the whole switch block, so the later
                // cases reassign it before their loops. The flag puts a separator before every
                // item except the first.
                boolean first = true;
                for (final Recipient item : recipients) {
                    if (!first) {
                        results.append(", ");
                    }
                    else {
                        first = false;
                    }
                    results.append(item.getDisplayAddress());
                }
                break;

            case FORMAT_RECIPIENTS_DISPLAY_NAMES:
                // One team state copy is taken per call and reused for every recipient in the
                // loop.
                TeamTrackingState teamState = TeamTrackingRepository.getInstance(context).getTeamStateCopy();
                first = true;
                for (final Recipient item : recipients) {
                    if (!first) {
                        results.append(", ");
                    }
                    else {
                        first = false;
                    }
                    String displayName = RecipientUtils.getRecipientLabel(context, item);
                    if (displayName == null) {
                        TeamTrackingMember teamMember = teamState.getTeamMemberByAddress(item.getDisplayAddress());
                        if (teamMember != null) {
                            displayName = teamMember.name;
                        }
                    }
                    if (displayName == null) {
                        displayName = item.getDisplayAddress();
                    }
                    results.append(displayName);
                }
                break;

            case FORMAT_RECIPIENTS_FULL:
                first = true;
                for (final Recipient item : recipients) {
                    if (!first) {
                        results.append("\n");
                    }
                    else {
                        first = false;
                    }
                    results.append(RecipientUtils.getRecipientDisplayName(context, item));
                }
                break;

            default:
                // Unknown format values are rejected rather than producing an empty string.
                throw new IllegalArgumentException();
        }

        return results.toString();
    }

    /**
     * Makes one ellipsized TextView per recipient, with the same three formats and name fallback
     * as formatRecipients, but each view carries its own separator: every view except the last
     * ends with ", ", or with a line break in the full format. Icons come from iconForType with
     * incoming true, so only recipient types 0, 1 and 2 get an icon. An empty list gives an empty
     * result.
     */
    public static ArrayList<TextView> createRecipientViews(Context context, List<Recipient> recipients, int format) {
        ArrayList<TextView> results = new ArrayList<>();
        TextView recipientView;
        Recipient item;

        switch (format) {
            case FORMAT_RECIPIENTS_ADDRESSES:
                for (int i = 0; i < recipients.size(); i++) {
                    // With three recipients only index 2 counts as last, so the views read "A, ",
                    // "B, " and "C".
                    boolean last = i == recipients.size() - 1;
                    item = recipients.get(i);
                    String text = "" + item.getDisplayAddress();
                    if (!last) {
                        text += ", ";
                    }
                    recipientView = MessageBubbleView.createEllipsizedTextView(context, text, MessageBubbleView.iconForType(item.getType(), true));
                    results.add(recipientView);
                }
                break;

            case FORMAT_RECIPIENTS_DISPLAY_NAMES:
                TeamTrackingState teamState = TeamTrackingRepository.getInstance(context).getTeamStateCopy();
                for (int i = 0; i < recipients.size(); i++) {
                    boolean last = i == recipients.size() - 1;
                    item = recipients.get(i);
                    String displayName = RecipientUtils.getRecipientLabel(context, item);
                    if (displayName == null) {
                        TeamTrackingMember teamMember = teamState.getTeamMemberByAddress(item.getDisplayAddress());
                        if (teamMember != null) {
                            displayName = teamMember.name;
                        }
                    }
                    if (displayName == null) {
                        displayName = item.getDisplayAddress();
                    }
                    String text = "" + displayName;
                    if (!last) {
                        text += ", ";
                    }
                    recipientView = MessageBubbleView.createEllipsizedTextView(context, text, MessageBubbleView.iconForType(item.getType(), true));
                    results.add(recipientView);
                }
                break;

            case FORMAT_RECIPIENTS_FULL:
                for (int i = 0; i < recipients.size(); i++) {
                    boolean last = i == recipients.size() - 1;
                    item = recipients.get(i);
                    String text = "" + RecipientUtils.getRecipientDisplayName(context, item);
                    if (!last) {
                        text += "\n";
                    }
                    recipientView = MessageBubbleView.createEllipsizedTextView(context, text, MessageBubbleView.iconForType(item.getType(), true));
                    results.add(recipientView);
                }
                break;

            default:
                throw new IllegalArgumentException();
        }

        return results;
    }

    /**
     * Maps a contact data MIME type to a recipient type.
     */
    public static Integer typeFromMimeType(String mimeType) {
        // A null MIME type maps to no recipient type.
        if (mimeType == null) {
            return null;
        }

        // Strings match exactly, so the plain profile type and each of its suffixed variants map
        // to separate codes; phone and email use the platform contact data types.
        switch (mimeType) {
            case ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE:
                return 0;
            case ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE:
                return 1;
            case "vnd.android.cursor.item/vnd.com.zendevan.geopro.account.profile.facebook":
                return 3;
            case "vnd.android.cursor.item/vnd.com.zendevan.geopro.account.profile.twitter":
                return 4;
            case "vnd.android.cursor.item/vnd.com.zendevan.geopro.account.profile.mapshare":
                return 5;
            case "vnd.android.cursor.item/vnd.com.zendevan.geopro.account.profile":
                return 2;
            case "vnd.android.cursor.item/vnd.com.zendevan.geopro.account.profile.group":
                return 9;
            default:
                return null;
        }
    }

    /**
     * The switch unboxes type, so type must not be null. Codes 0, 1 and 2 pick a received or sent
     * icon depending on incoming; for example, type 1 with incoming false gives the sent email
     * icon. Every other code gives null.
     */
    public static Integer iconForType(Integer type, Boolean incoming) {
        switch (type) {
            case 0:
                return incoming ? R.drawable.ic_phone_received : R.drawable.ic_phone_sent;
            case 1:
                return incoming ? R.drawable.ic_email_received : R.drawable.ic_email_sent;
            case 2:
                return incoming ? R.drawable.ic_profile_received : R.drawable.ic_profile_sent;
        }
        return null;
    }

    /**
     * Returns a label for the account codes 9, 3, 4 and 5, the same codes supportedAccountTypes
     * lists; other codes give null, and a null type throws when the switch unboxes it.
     */
    public static String accountTypeName(Integer type) {
        switch (type) {
            case 9:
                return "Team";
            case 3:
                return "Facebook";
            case 4:
                return "Twitter";
            case 5:
                return "MapShare";
            default:
                return null;
        }
    }

    /**
     * Maps codes 2, 0 and 1 to string resource ids; other codes give null.
     */
    public static Integer titleForType(Integer type) {
        switch (type) {
            case 2:
                return R.string.feature_customersupport_name;
            case 0:
                return R.string.underline_name;
            case 1:
                return R.string.email;
        }
        return null;
    }

    /**
     * Format a message's timestamp, relative to the current date/time.
     *
     * @param inline whether the date and the time of day are separated by a comma rather than a line break
     * @return  The relative date and the time of day.  If the message is from today, a "today" label is used
     *          in place of the date.
     */
    public static String formatTimeStamp(Context context, Message2 message, boolean inline) {
        // Example: with inline true and a message dated today, the result is the today label, then
        // ", ", then the time of day; an older message gets the relative date in place of the
        // label. setMessage calls this only when the date is non-null.
        String timeOfDay = TimeFormatUtils.formatTimeOfDay(context, message.getDate());
        String separator = inline ? ", " : "\n";
        if (message.isDateToday()) {
            return context.getString(R.string.messages_date_today) + separator + timeOfDay;
        }
        else {
            return TimeFormatUtils.formatRelativeDate(context, message.getDate()) + separator + timeOfDay;
        }
    }

    /**
     * Returns a fixed-size list of the codes accountTypeName names, in the order 5, 4, 3, 9;
     * adding or removing elements throws UnsupportedOperationException.
     */
    public static List<Integer> supportedAccountTypes() {
        // MapShare, Twitter, Facebook and team accounts
        return java.util.Arrays.asList(new Integer[]{5, 4, 3, 9});
    }

    /**
     * Binds a message and refreshes every indicator; passing null hides the whole view.
     * messageQueue is read only for TYPE_SENT bubbles, so it is never touched for received ones.
     */
    public void setMessage(Message2 message, LocationAwareMessageQueue messageQueue) {
        m_message = message;
        setVisibility(m_message == null ? GONE : VISIBLE);
        if (m_message != null) {
            if (m_message.isUnread()) {
                m_messageTextView.setTypeface(Typeface.DEFAULT_BOLD);
            }
            else {
                m_messageTextView.setTypeface(Typeface.DEFAULT);
            }
            // Null text leaves whatever text the view already shows.
            if (m_message.getText() != null) {
                m_messageTextView.setText(m_message.getText());
            }

            // The pin is hidden first so that a reused view does not keep it from a previous
            // message. It is shown only when both coordinates are non-zero, so a point exactly on
            // the equator or the prime meridian shows no pin.
            m_locationIndicator.setVisibility(GONE);

            if (m_message.getLocation() != null && m_message.getLocation().getLatitude() != 0. && m_message.getLocation().getLongitude() != 0.) {
                m_locationIndicator.setVisibility(VISIBLE);
                m_containerLayout.setContentDescription(getContext().getString(R.string.message_configuration_message_with_pin, m_message.getText(), getContext().getString(R.string.tag_location)));
            }

            if (m_type == MessageBubbleView.TYPE_SENT) {
                // Both status views are reset before the checks, so each call reflects only the
                // current message.
                m_failedIndicator.setVisibility(GONE);
                m_spinnerView.setVisibility(GONE);

                boolean isQueued = messageQueue.containsMessage(message);
                boolean isSending = MessagingEventService.shouldShowNotification(getContext(), message.getTimeMillis());
                // status 2 is shown as failed, as is status 0 while the message is not being sent
                if (m_message.getStatus() == 2
                        || (m_message.getStatus() == 0 && !isSending)) {
                    m_failedIndicator.setVisibility(VISIBLE);
                    m_containerLayout.setContentDescription(getContext().getString(R.string.message_configuration_message_with_pin, getContext().getString(R.string.failed), m_message.getText()));
                    m_locationIndicator.setVisibility(GONE);
                }

                // This runs after the failure check, so when both apply the spinner is shown as
                // well and its sending description replaces the failed one; either state hides the
                // location pin.
                if (isSending || isQueued) {
                    m_spinnerView.setVisibility(VISIBLE);
                    m_containerLayout.setContentDescription(getContext().getString(R.string.message_configuration_message_with_pin, getContext().getString(R.string.sending), m_message.getText()));
                    m_locationIndicator.setVisibility(GONE);
                }
            }
        }

        // The timestamp always uses the inline format and is set only when a date exists.
        if (m_message != null && m_message.getDate() != null) {
            m_timeStampTextView.setText(formatTimeStamp(getContext(), m_message, true));
            m_timeStampTextView.setVisibility(VISIBLE);
        }
    }

    public Message2 getMessage() {
        return m_message;
    }

    /**
     * Sets the direction and inflates the matching layout into this view; any value other than
     * TYPE_RECEIVED, including an invalid one, inflates the sent layout. The view lookups must
     * come after the inflate, because those ids only exist once the layout is attached.
     */
    public void initialize(int messageDirectionType) {
        m_type = messageDirectionType;
        setOrientation(LinearLayout.VERTICAL);
        m_cornerRadii = getContext().getResources().getDimension(R.dimen.corner_radius);
        int layoutToInflate = R.layout.sent_message;
        if (m_type == MessageBubbleView.TYPE_RECEIVED) {
            layoutToInflate = R.layout.received_message;
        }
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(layoutToInflate, this, true);

        m_timeStampTextView = (TextView) findViewById(R.id.timestamp);
        m_messageTextView   = (TextView) findViewById(R.id.message_text);
        m_containerLayout = (LinearLayout) findViewById(R.id.message_text_container);
        m_locationIndicator = (ImageView) findViewById(R.id.location_indicator);
        m_failedIndicator = (ImageView) findViewById(R.id.failed_indicator);
        m_spinnerView = findViewById(R.id.spinner);
    }

    /**
     * Colors come from theme attributes, with fallbacks: message text is white for sent bubbles
     * and black otherwise, the timestamp is light gray, and the bubble colors come from the
     * message color resources. This must run after initialize, since it reads m_type and the
     * looked-up text views.
     */
    public final void applyStyleAttributes(TypedArray a) {

        int defaultTextColor = (m_type == MessageBubbleView.TYPE_SENT) ? Color.WHITE : Color.BLACK;
        int messageTxtColor = a.getColor(R.styleable.MessageView_messageTextColor, defaultTextColor);
        m_messageTextView.setTextColor(messageTxtColor);

        int timeStampColor = a.getColor(R.styleable.MessageView_timestampColor, Color.LTGRAY);
        m_timeStampTextView.setTextColor(timeStampColor);

        m_receivedBubbleColor = a.getColor(R.styleable.MessageView_receivedBlobColor, getResources().getColor(R.color.message));
        m_sentBubbleColor     = a.getColor(R.styleable.MessageView_sentBlobColor, getResources().getColor(R.color.message_sender));
    }
}
