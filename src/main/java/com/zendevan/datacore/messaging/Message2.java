/*
 * Holds one message record: address id, send time, a five-bit flag set, status, type, text and an
 * optional location, with equality keyed on a database id. A message is built directly, from a
 * Parcel by CREATOR, or from a database row by MessageCursor. writeToParcel must emit fields in
 * exactly the order createFromParcel reads them. Static helpers translate send-update codes into
 * statuses and flag indexes into column names.
 */
package com.zendevan.datacore.messaging;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import history.HistoryItem;

import java.util.BitSet;
import java.util.Calendar;
import java.util.Date;

/**
 * A class that represents an InReach Message.
 */
public class Message2 implements Cloneable, Parcelable, HistoryItem {
    /**
     * Id of a message not yet stored; m_id and m_messageGuid also start at this value.
     */
    public static final long UNKNOWN_ID = -1;

    public static final Creator<Message2> CREATOR = new Creator<Message2>() {
        @Override
        public Message2 createFromParcel(Parcel in) {
            // Reads follow writeToParcel's order exactly: text, status, type, id, address id,
            // flags, date, location, then the location-expected flag.
            String text = in.readString();
            int status = in.readInt();
            int type = in.readInt();
            long id = in.readLong();
            long addressId = in.readLong();

            // There are five slots, one per MF_ flag. writeToParcel fills them in MF_ index order
            // (Received, Read, ReferencePoint, TransmitState, CanceledState), so each slot is read
            // back by its own MF_ constant.
            boolean[] booleanFlags = new boolean[5];
            in.readBooleanArray(booleanFlags);
            BitSet flags = Message2.createFlags();
            flags.set(MF_Read, booleanFlags[MF_Read]);
            flags.set(MF_Received, booleanFlags[MF_Received]);
            flags.set(MF_ReferencePoint, booleanFlags[MF_ReferencePoint]);
            flags.set(MF_TransmitState, booleanFlags[MF_TransmitState]);
            flags.set(MF_CanceledState, booleanFlags[MF_CanceledState]);

            Date dateGmt = (Date) in.readSerializable();

            Location location = in.readParcelable(getClass().getClassLoader());
            // The single boolean travels as a one-element array, matching writeToParcel.
            boolean[] booleanShouldHaveLocation = new boolean[1];
            in.readBooleanArray(booleanShouldHaveLocation);
            boolean shouldHaveLocation = booleanShouldHaveLocation[0];

            Message2 message =
                    new Message2(addressId, dateGmt, flags, status, type, text, location, shouldHaveLocation);
            // The id is not a constructor argument, so it is set after construction.
            message.setId(id);
            return message;
        }

        @Override
        public Message2[] newArray(int size) {
            return new Message2[size];
        }
    };

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SOS = 1;
    public static final int TYPE_SHARED_MAP_INVITE = 2;
    public static final int TYPE_LOCATE_RESPONSE = 3;
    public static final int TYPE_SOS_CANCEL = 4;
    public static final int TYPE_ENCRYPTED_BINARY = 5;
    public static final int TYPE_PRESET = 6;
    /**
     * Send status values held in m_status.
     */
    public static final int MS_NotSent = 0;
    public static final int MS_Sent = 1;
    public static final int MS_FailedToSend = 2;
    /**
     * Bit indexes into m_messageFlags; MF_NumFlags is their count and sizes the BitSet.
     */
    public static final int MF_Received = 0;
    public static final int MF_Read = 1;
    public static final int MF_ReferencePoint = 2;
    public static final int MF_TransmitState = 3;
    public static final int MF_CanceledState = 4;
    public static final int MF_NumFlags = 5;
    /**
     * Attribute keys used in MessageCursor bindings; the values 0..17 each name one field.
     */
    public static final int MA_GeoSpeed = 10;
    public static final int MA_GeoBearing = 11;
    public static final int MA_GeoAltitude = 12;
    public static final int MA_Type = 13;
    public static final int MA_GeoAccuracy = 14;
    public static final int MA_Canceled = 15;
    public static final int MA_MessageGuid = 16;
    public static final int MA_ShouldHaveLocation = 17;
    public static final int MA_Id = 0;
    public static final int MA_AddressId = 1;
    public static final int MA_DateGmt = 2;
    public static final int MA_Status = 3;
    public static final int MA_GeoLatitude = 4;
    public static final int MA_GeoLongitude = 5;
    public static final int MA_MessageString = 6;
    public static final int MA_Received = 7;
    public static final int MA_Read = 8;
    public static final int MA_ReferencePoint = 9;
    private static final int HISTORY_TYPE_FIRST = 0;
    /**
     * Send-update codes accepted by statusForUpdateType and sentFlagForUpdateType.
     */
    public static final int MU_Sent = 0;
    public static final int MU_SendFailed = 1;
    public static final int MU_SendCanceled = 2;
    public static final int MU_IsSending = 3;
    private long m_addressId;
    private Date m_dateGmt;
    /**
     * The constructor stores the caller's BitSet without copying, and getMessageFlags returns the
     * same object, so a change through either reference shows in the message.
     */
    private BitSet m_messageFlags;
    private long m_id = -1;
    private long m_messageGuid = -1;
    private Location m_location;
    private String m_text;
    private int m_status;
    private int m_type;
    private boolean m_shouldHaveLocation;

    public Message2(long addressId, Date dateGmt, BitSet messageFlags, int status, int type, String text,
                    Location location, boolean shouldHaveLocation) {
        m_addressId = addressId;
        m_dateGmt = dateGmt;
        m_messageFlags = messageFlags;
        m_location = location;
        m_shouldHaveLocation = shouldHaveLocation;
        m_status = status;
        m_type = type;
        m_text = text;
    }

    /**
     * Maps an MU_ code to an MS_ status: sent gives MS_Sent and failure gives MS_FailedToSend.
     * In-progress and canceled both give MS_NotSent, and any other code throws.
     */
    public static int statusForUpdateType(int uploadType) {
        int status;
        switch (uploadType) {
            case MU_Sent:
                status = MS_Sent;
                break;

            case MU_SendFailed:
                status = MS_FailedToSend;
                break;

            case MU_IsSending:
                status = MS_NotSent;
                break;

            case MU_SendCanceled:
                status = MS_NotSent;
                break;

            default:
                throw new IllegalArgumentException("Invalid or unexpected MessageStatusUpdateType");
        }

        return status;
    }

    /**
     * Returns a tri-state value for each MU_ code: false for sent and sending, true for canceled,
     * and null for a failed send. Any other code throws.
     */
    public static Boolean sentFlagForUpdateType(int uploadType) {
        Boolean sentFlag;
        switch (uploadType) {
            case MU_Sent:
                sentFlag = false;
                break;

            case MU_SendFailed:
                sentFlag = null;
                break;

            case MU_IsSending:
                sentFlag = false;
                break;

            case MU_SendCanceled:
                sentFlag = true;
                break;

            default:
                throw new IllegalArgumentException("Invalid or unexpected MessageStatusUpdateType");
        }

        return sentFlag;
    }

    /**
     * The size is only a hint, since a BitSet grows when a higher index is set.
     */
    public static BitSet createFlags() {
        return new BitSet(MF_NumFlags);
    }

    /**
     * Gives the database column for an MF_ flag, or null for an index with no column. MF_Received
     * maps to the shared sent/received column.
     */
    public static String flagName(int flag) {
        String name;
        switch (flag) {
            case MF_Received:
                name = "sent_received_flag";
                break;

            case MF_Read:
                name = "read_flag";
                break;

            case MF_ReferencePoint:
                name = "reference_point_flag";
                break;

            case MF_TransmitState:
                name = "transmit_state_flag";
                break;

            case MF_CanceledState:
                name = "canceled_state_flag";
                break;

            default:
                name = null;
        }

        return name;
    }

    public void setMessageGuid(long guid) {
        m_messageGuid = guid;
    }

    public void setStatus(int newStatus) {
        m_status = newStatus;
    }

    public boolean getShouldHaveLocation() {
        return m_shouldHaveLocation;
    }

    /**
     * True while a transmission is marked in progress and not marked canceled.
     */
    public boolean isSending() {
        return m_messageFlags.get(MF_TransmitState) && !m_messageFlags.get(MF_CanceledState);
    }

    @Override
    public long getTimeMillis() {
        return m_id;
    }

    @Override
    public Date getDate() {
        return m_dateGmt;
    }

    @Override
    public int getType() {
        // Packs the history type: bit 0 is sent/received, bit 1 is reference point, and the
        // message type fills the bits above. For example, a received reference-point SOS message
        // (type 1) gives 0 + 1 + 2 + 4 = 7.
        int sentReceivedBit = isSentReceived() ? 1 : 0;
        int referencePointBit = isReferencePoint() ? 2 : 0;
        return HISTORY_TYPE_FIRST + sentReceivedBit + referencePointBit + getMessageType() * 4;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Any object that is not a Message2 makes the cast throw and is reported unequal. Messages
        // with the same id are equal whatever their other fields hold.
        boolean equal = false;
        try {
            Message2 msg = (Message2) o;
            long otherId = msg.m_id;
            equal = m_id == otherId;
        } catch (ClassCastException e) {
        }
        return equal;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only the id, the one field equals compares, so equal messages hash alike.
        result = prime * result + (int) (m_id ^ (m_id >>> 32));
        return result;
    }

    @Override
    public Location getLocation() {
        return m_location;
    }

    public long getAddressId() {
        return m_addressId;
    }

    public BitSet getMessageFlags() {
        return m_messageFlags;
    }

    public boolean isCanceled() {
        return m_messageFlags.get(MF_CanceledState);
    }

    public long getMessageGuid() {
        return m_messageGuid;
    }

    public int getStatus() {
        return m_status;
    }

    public String getText() {
        return m_text;
    }

    public int getMessageType() {
        return m_type;
    }

    public boolean isReferencePoint() {
        return m_messageFlags.get(MF_ReferencePoint);
    }

    public boolean isSentReceived() {
        return m_messageFlags.get(MF_Received);
    }

    /**
     * Compares year, month and day in the default time zone, which Calendar.getInstance applies.
     */
    public boolean isDateToday() {
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(new Date());

        Calendar messageCalendar = Calendar.getInstance();
        messageCalendar.setTime(getDate());

        return todayCalendar.get(Calendar.YEAR) == messageCalendar.get(Calendar.YEAR) &&
                todayCalendar.get(Calendar.MONTH) == messageCalendar.get(Calendar.MONTH) &&
                todayCalendar.get(Calendar.DAY_OF_MONTH) == messageCalendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(m_text);
        dest.writeInt(m_status);
        dest.writeInt(m_type);
        dest.writeLong(m_id);
        dest.writeLong(m_addressId);

        // Array order matches MF_ indexes 0..4, so createFromParcel can index the array by
        // constant.
        boolean[] booleanFlags = { m_messageFlags.get(MF_Received), m_messageFlags.get(MF_Read),
                m_messageFlags.get(MF_ReferencePoint), m_messageFlags.get(MF_TransmitState),
                m_messageFlags.get(MF_CanceledState) };
        dest.writeBooleanArray(booleanFlags);
        dest.writeSerializable(m_dateGmt);
        dest.writeParcelable(m_location, 0);
        boolean[] shouldHaveLocation = { m_shouldHaveLocation };
        dest.writeBooleanArray(shouldHaveLocation);

    }

    public boolean isUnread() {
        // A message counts as unread until its Read flag is set, and a fresh BitSet starts with
        // every flag clear.
        return !m_messageFlags.get(MF_Read);
    }

    public void setId(long l) {
        m_id = l;
    }
}
