/*
 * Defines one entry in the location history: its location, date, time in milliseconds and a type
 * code. The type codes come in groups of four, sent, received, sent reference point and received
 * reference point, for plain messages, SOS, map invites, locate, SOS cancels and encrypted
 * messages, followed by two track point codes.
 */
package history;

import android.location.Location;

import java.util.Date;

public interface HistoryItem {
    /**
     * Gets the location associated with this history item.
     */
    Location getLocation();

    Date getDate();

    /**
     * Gets the time in millis.
     */
    long getTimeMillis();

    /**
     * Gets the history item type. One of the TYPE_ constants.
     * @return The history item type.
     */
    int getType();

    /**
     * The codes run consecutively from 0 with no gaps.
     */
    public static final int TYPE_SENT_MESSAGE = 0;
    public static final int TYPE_RECEIVED_MESSAGE = 1;
    public static final int TYPE_SENT_REFERENCE_POINT = 2;
    public static final int TYPE_RECEIVED_REFERENCE_POINT = 3;

    // sos
    public static final int TYPE_SOS_SENT_MESSAGE = 4;
    public static final int TYPE_SOS_RECEIVED_MESSAGE = 5;
    public static final int TYPE_SOS_SENT_REFERENCE_POINT = 6;
    public static final int TYPE_SOS_RECEIVED_REFERENCE_POINT = 7;

    //invites
    public static final int TYPE_MAP_INVITE_SENT = 8;
    public static final int TYPE_MAP_INVITE_RECV = 9;
    public static final int TYPE_MAP_INVITE_SENT_REF = 10;
    public static final int TYPE_MAP_INVITE_RECV_REF = 11;

    //locate
    public static final int TYPE_LOCATE_SENT = 12;
    public static final int TYPE_LOCATE_RECV = 13;
    public static final int TYPE_LOCATE_SENT_REF = 14;
    public static final int TYPE_LOCATE_RECV_REF = 15;

    //sos cancels
    public static final int TYPE_SOS_CANCEL_SENT = 16;
    public static final int TYPE_SOS_CANCEL_RECV = 17;
    public static final int TYPE_SOS_CANCEL_SENT_REF = 18;
    public static final int TYPE_SOS_CANCEL_RECV_REF = 19;

    //encrypted messages
    public static final int TYPE_ENCRYPTED_SENT = 20;
    public static final int TYPE_ENCRYPTED_RECV = 21;
    public static final int TYPE_ENCRYPTED_SENT_REF = 22;
    public static final int TYPE_ENCRYPTED_RECV_REF = 23;

    /**
     * Track points have no received or reference variants, unlike the groups above.
     */
    public static final int TYPE_TRACK_POINT = 24;
    public static final int TYPE_SOS_TRACK_POINT = 25;


    /**
     * Counts the codes 0 through 25; any new code must keep this value one past the largest.
     */
    public static final int NUM_HISTORY_TYPES = 26;
}
