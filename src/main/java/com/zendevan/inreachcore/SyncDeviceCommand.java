package com.zendevan.inreachcore;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import androidx.annotation.Keep;

/**
 * A command is a unit of work to be executed by the device.
 *
 */
@Keep
public final class SyncDeviceCommand implements Parcelable {

    /*
        Parcelable Creator
     */
    public static final Creator<SyncDeviceCommand> CREATOR = new Creator<SyncDeviceCommand>() {
        // Android uses this to rebuild instances from a Parcel; it goes through the private Parcel
        // constructor, so the field order there applies.
        @Override
        public SyncDeviceCommand createFromParcel(Parcel in) {
            return new SyncDeviceCommand(in);
        }

        @Override
        public SyncDeviceCommand[] newArray(int size) {
            return new SyncDeviceCommand[size];
        }
    };

    /*
        Private Data Members
     */
    /** A transaction identifier that can be used to uniquely identify the instance. */
    private final long m_transId;

    /** A code to indicate the result of the command */
    private final int m_statusCode;

    /** Device specific data relating to the command. */
    private final String m_base64DeviceData;

    /** If the status code is indicative of an error, then this should have a description. */
    private final String m_errorMsg;

    /*
        Public Methods
     */

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Retrieves the Base64 encoded payload as a string
     *
     * @return A device specific payload for the command. Base64 encoded into a string.
     */
    public String getDeviceDataBase64() {
        return m_base64DeviceData;
    }

    /**
     * Retrieves the internal payload, decoded back into bytes.
     *
     * @return A device specific payload. Decodes the binary for you.
     *         If no data is present, null is returned.
     */
    public byte[] getDeviceDataBytes() {
        final byte[] rtn;
        // An empty string stands for "no payload". Both public constructors turn null into "", so
        // this check does not meet a null from them.
        if (m_base64DeviceData.isEmpty()) {
            rtn = null;
        }
        else {
            // DEFAULT decoding also accepts the single-line NO_WRAP text that the byte[]
            // constructor produces.
            rtn = Base64.decode(m_base64DeviceData, Base64.DEFAULT);
        }
        return rtn;
    }

    /**
     * Retrieves the description of an error. Only if an error takes place.
     *
     * @return A human readable string or empty.
     */
    public String getErrorMessage() {
        return m_errorMsg;
    }

    /**
     * Retrieves a code to indicate the status of the command.
     *
     * @return A integer to indicate the success or failure of the command execution.
     */
    public int getStatusCode() {
        return m_statusCode ;
    }

    /**
     * Gets the transaction id for the command.
     *
     * @return A number identifier for the transaction.
     */
    public long getTransactionId() {
        return m_transId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Important to keep the read/write order in sync.
        dest.writeLong(m_transId);
        // Parcel carries no field names. Both strings are written the same way, so swapping them
        // here without swapping the reads would go unnoticed and silently exchange payload and
        // error text.
        dest.writeInt(m_statusCode);
        dest.writeString(m_base64DeviceData);
        dest.writeString(m_errorMsg);
    }

    /**
     * Construct sync device command.
     *
     * @param transId  A transaction id used to uniquely identify this instance.
     * @param statusCode A device specific indicator of success or failure.
     * @param base64DeviceData Device information that is base64 encoded binary data.
     * @param errorMsg Will generally be empty/unused. But if statusCode is indicating an error, then
     *                 this should have a detailed description of the error.
     */
    public SyncDeviceCommand(
            final long transId,
            final int statusCode,
            final String base64DeviceData,
            final String errorMsg) {
        m_transId = transId;
        m_statusCode = statusCode;
        // Null becomes "", so getters return empty rather than null, and getDeviceDataBytes can
        // call isEmpty on this field.
        m_base64DeviceData = (base64DeviceData == null? "" : base64DeviceData);
        m_errorMsg = (errorMsg == null ? "" : errorMsg);
    }

    /**
     * Construct sync device command.
     *
     * @param transId  A transaction id used to uniquely identify this instance.
     * @param statusCode A device specific indicator of success or failure.
     * @param deviceData Device information, stored base64 encoded.
     *              Can be null if this command has no data.
     * @param errorMsg Will generally be empty/unused. But if statusCode is indicating an error, then
     *                 this should have a detailed description of the error.
     */
    public SyncDeviceCommand(
            final long transId,
            final int statusCode,
            final byte[] deviceData,
            final String errorMsg) {
        m_transId = transId;
        m_statusCode = statusCode;
        m_errorMsg = (errorMsg == null ? "" : errorMsg);

        // Store as a base 64 encoded string, to make passing around easier.
        if (deviceData == null || deviceData.length == 0) {
            m_base64DeviceData = "";
        }
        else {
            // NO_WRAP keeps the encoded payload on one line with no line breaks.
            m_base64DeviceData = Base64.encodeToString(deviceData, Base64.NO_WRAP);
        }
    }
    
    /*
        Private Methods
     */
    private SyncDeviceCommand(Parcel in) {
        // Important to keep the read/write order in sync.
        m_transId = in.readLong();
        m_statusCode = in.readInt();
        m_base64DeviceData = in.readString();
        m_errorMsg = in.readString();
    }
}
