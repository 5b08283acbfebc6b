/*
 * One row of a message's detail screen, picked by a DATA_ID constant: getTitle returns the row's
 * label and getSubtitle its value, taken from the message text or date, the recipients, or the
 * message location formatted through MapStringFormatter. Both setters notify TextFieldAdapter
 * observers so bound views redraw.
 */
package com.zendevan.components.messaging;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.location.Location;

import com.zendevan.appcore.TextFieldAdapter;
import com.zendevan.appcore.TimeFormatUtils;
import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.Recipient;

import java.util.ArrayList;

public class MessageDetailItem extends TextFieldAdapter{
    /**
     * These ids match the switch cases 1 to 7 in getTitle and getSubtitle; any other id makes
     * either call throw IllegalArgumentException.
     */
    public static final int DATA_ID_BODY = 1;
    public static final int DATA_ID_DATE = 2;
    public static final int DATA_ID_RECIPIENTS = 3;
    public static final int DATA_ID_LOCATION = 4;
    public static final int DATA_ID_SPEED = 5;
    public static final int DATA_ID_BEARING = 6;
    public static final int DATA_ID_ALTITUDE = 7;
    private Message2 m_message = null;
    private ArrayList<Recipient> m_recipients = null;
    private final MapStringFormatter m_mapStringFormatter;

    private int m_dataId;

    /**
     * The raw recipients list is stored as ArrayList<Recipient>, so its elements must be Recipient
     * objects; construction notifies observers twice.
     */
    public MessageDetailItem(int dataId, Message2 message, ArrayList recipients, MapStringFormatter mapStringFormatter) {
        m_mapStringFormatter = mapStringFormatter;
        m_dataId = dataId;
        setMessage(message);
        setRecipients(recipients);
    }

    @Override // com.zendevan.appcore.TextFieldAdapter
    public String getTitle(Context context) {
        switch (m_dataId) {
            case 1:
            case 2:
                return null;
            case 3:
                if (m_message == null) {
                    return null;
                }
                if (m_message.isSentReceived()) {
                    return context.getString(R.string.messageFloatIcon_from);
                }
                return context.getString(R.string.messageFloatIcon_to);
            case 4:
                return context.getString(R.string.generalLocationKey);
            case 5:
                return context.getString(R.string.messageDetailTitle_speed);
            case 6:
                return context.getString(R.string.messageDetailTitle_bearing);
            case 7:
                return context.getString(R.string.messageDetailTitle_elevation);
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override // com.zendevan.appcore.TextFieldAdapter
    public String getSubtitle(Context context) {
        // Every row yields null until a message is set.
        if (m_message == null) {
            return null;
        }
        Location location = m_message.getLocation();
        switch (m_dataId) {
            case 1:
                // When getMessageType() is 5, the location-only label replaces the message text.
                if (m_message.getMessageType() == 5) {
                    return context.getString(R.string.messageTypeLocationOnly);
                }
                return m_message.getText();
            case 2:
                return TimeFormatUtils.formatDateTimeMultiline(context, m_message.getDate());
            case 3:
                // A lone recipient of type 10 shows the location-only label; other non-empty lists
                // go through MessageBubbleView.formatRecipients, and a null or empty list shows
                // "--".
                if (m_recipients != null && !m_recipients.isEmpty()) {
                    if (m_recipients.size() == 1 && m_recipients.get(0).getType() == 10) {
                        return context.getString(R.string.messageTypeLocationOnly);
                    }
                    return MessageBubbleView.formatRecipients(context, m_recipients, 2);
                }
                return "--";
            case 4:
                // Every location-based row shows "--" when the message carries no location.
                if (location == null) {
                    return "--";
                }
                return this.m_mapStringFormatter.formatLatLon(location.getLatitude(), location.getLongitude(), 1);
            case 5:
                if (location == null) {
                    return "--";
                }
                return this.m_mapStringFormatter.formatAltitudeDefault(context, location.getSpeed());
            case 6:
                if (location == null) {
                    return "--";
                }
                // Besides the bearing, the formatter receives the fix's position and altitude and
                // the message date.
                return this.m_mapStringFormatter.formatTrueBearing(context, location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getBearing(), m_message.getDate());
            case 7:
                if (location == null) {
                    return "--";
                }
                return this.m_mapStringFormatter.formatElevation(context, location.getAltitude());
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * The location is read again on every getSubtitle call, so a new message takes effect on the
     * next redraw after this notification.
     */
    public void setMessage(Message2 message) {
        this.m_message = message;
        notifyObservers();
    }

    public void setRecipients(ArrayList recipients) {
        this.m_recipients = recipients;
        notifyObservers();
    }
}
