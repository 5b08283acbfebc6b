/*
 * Carries a sync failure: an error code from the enum, an optional detail message, and integer
 * reason and action codes. getTitle and getMessage turn it into user-facing text through
 * Context.getString, falling back to a fixed string resource when no code is set. It implements
 * Parcelable, writing and reading the four values in the same order so an instance can be passed
 * through a Parcel.
 */
package com.zendevan.earthmate.sync.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class SyncError implements Parcelable {

    /**
     * Each constant carries a title string resource id, a message string resource id and an
     * integer code; several constants share the same title and message ids, so they show the same
     * text.
     */
    public enum SyncErrorCode {

        InternalError(         2131886950, 2131886998, 1),
        AuthenticationError(   2131886949, 2131886948, 2),
        UnknownDeviceError(    2131886961, 2131886960, 3),
        UnOwnedDeviceError(    2131886963, 2131886962, 4),
        UnassignedDeviceError( 2131886959, 2131886958, 5),
        CloudflareError(       2131886949, 2131886948, 6),
        UnknownHttpError(      2131886956, 2131886955, 7),
        IOError(               2131886952, 2131886951, 100),
        ParseError(            2131886956, 2131886955, 101),
        NoPasswordError(       2131886954, 2131886953, 102),
        TimeoutError(          2131886952, 2131886957, 103),
        AccountMismatch(       2131886947, 2131886946, 104),
        NoSubscription(        2131887001, 2131887559, 105),
        IncorrectUsername(     2131886949, 2131886551, 106),
        MissingSyncUrl(        2131886949, 2131886551, 107),
        MissingSyncUrlNoInternet(2131886949, 2131886551, 108);

        SyncErrorCode(int title, int message, int code) {
            titleResId = title;
            messageResId = message;
            errorCode = code;
        }

        private final int titleResId;
        private final int messageResId;
        private final int errorCode;
        
        /**
         * Maps a parcel-stored ordinal back to a constant and returns null when it is out of
         * range, for example -1 or 16 and above. Ordinals follow declaration order, so reordering
         * or inserting constants changes what a stored int decodes to.
         */
        public static SyncErrorCode fromOrdinal(int ord) {
            if (ord >= 0 && ord < values().length) {
                return values()[ord];
            }
            return null;
        }
        
        public int getMessageId() {
            return messageResId;
        }
        
        public int getTitleId() {
            return titleResId;
        }
    }
    
    public static final int REASON_GENERAL_ERROR = 0;
    public static final int REASON_ACCOUNT_LOCKED_GENERAL = 1;
    public static final int REASON_ACCOUNT_LOCKED_BILLING = 2;
    public static final int REASON_EARTHMATE_APP_EXPIRED = 3;
    public static final int REASON_INCORRECT_USERNAME = 4;
    public static final int REASON_INCORRECT_PASSWORD = 5;
    public static final int REASON_LOGINS_THROTTLED = 6;

    public static final int ACTION_NOTHING = 0;
    public static final int ACTION_SHOW_LOGIN = 1;
    public static final int ACTION_DISABLE_AUTO_SYNC = 2;
    
    private final SyncErrorCode m_errCode;
    private final int m_reasonCode;
    private final int m_actionCode;
    private final String m_detailMessage;

    /**
     * The shorter constructors fill in no detail, REASON_GENERAL_ERROR and ACTION_NOTHING.
     */
    public SyncError(SyncErrorCode errCode) {
        this(errCode, null);
    }
    
    public SyncError(SyncErrorCode errCode, String detail) {
        this(errCode, detail, REASON_GENERAL_ERROR, ACTION_NOTHING);
    }
      
    public SyncError(SyncErrorCode errCode, String detail, int reasonCode, int actionCode) {
        m_errCode = errCode;
        m_detailMessage = detail;
        m_reasonCode = reasonCode;
        m_actionCode = actionCode;
    }
    
    public int getActionCode() {
        return m_actionCode;
    }

    public String getDetailMessage() {
        return m_detailMessage;
    }

    public SyncErrorCode getErrorCode() {
        return m_errCode;
    }

    /**
     * A non-empty detail message always wins; otherwise the code's message resource is used, or
     * the fixed fallback resource when the code is null. An empty detail and a null detail behave
     * the same, because TextUtils.isEmpty treats both as empty.
     */
    public String getMessage(Context context) {
        String msg;
        if (TextUtils.isEmpty(m_detailMessage)) {
            if (m_errCode != null) {
                msg = context.getString(m_errCode.getMessageId());
            }
            else {
                msg = context.getString(2131886998);
            }
        }
        else {
            msg = m_detailMessage;
            }
        return msg;
    }

    public int getReasonCode() {
        return m_reasonCode;
    }

    public String getTitle(Context context)
    {
        String title;
        // The title ignores the detail message; a null code uses the same fallback resource as
        // getMessage.
        if (m_errCode == null) {
            title = context.getString(2131886998);
        }
        else {
            title = context.getString(m_errCode.getTitleId());
        }
        return title;
    }
    
    /**
     * Reads the fields in exactly the order writeToParcel writes them; an empty detail string
     * becomes null, so a null detail survives the round trip and an empty one comes back as null.
     */
    private SyncError (Parcel parcel) {
        m_errCode = SyncErrorCode.fromOrdinal(parcel.readInt());
        String detail = parcel.readString();
        if (detail.length() == 0) {
            m_detailMessage = null;
        }
        else {
            m_detailMessage = detail;
        }
        m_reasonCode = parcel.readInt();
        m_actionCode = parcel.readInt();
    }

    @Override public int describeContents() { return 0; }

    /**
     * Required by Parcelable; the platform uses it to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<SyncError> CREATOR = new Creator<SyncError>() {

        @Override
        public SyncError[] newArray(int size) {
            return new SyncError[size];
        }

        @Override
        public SyncError createFromParcel(Parcel in) {
            return new SyncError(in);
        }
    };

    @Override public void writeToParcel(Parcel dest, int flags) {
        // Written as the ordinal, or -1 for no code; fromOrdinal maps it back when read.
        dest.writeInt(m_errCode == null ? -1 : m_errCode.ordinal());
        // A null detail is written as an empty string, which the parcel constructor turns back
        // into null.
        String detail = (m_detailMessage == null ? "" : m_detailMessage);
        dest.writeString(detail);
        dest.writeInt(m_reasonCode);
        dest.writeInt(m_actionCode);
    }
}
