/*
 * Holds an outgoing message built on the inherited Message fields and adds recipients in two forms
 * (address strings and numeric indices), a GPS fix level and a low-battery flag. Static helpers
 * sort short codes by numeric range. isValidMessage checks the inherited header version, track
 * interval, text and address code together.
 */
package com.zendevan.inreachcore;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Keep
public class OutboundMessage extends Message implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * GPS fix levels kept in m_gpsFix; setGpsFix stores any int without checking it against these.
     */
    public static final int FIX_None = 0;
    public static final int FIX_2D = 1;
    public static final int FIX_3D = 2;
    public static final int FIX_3DPlus = 3;

    public static final int MAX_PAYLOAD_BYTES = 160;

    /**
     * Inclusive bounds for isQuickTextMessageCode, covering 20 codes from 30 through 49.
     */
    public static final int MoShortCode_MinQuickTextCode = 30;
    public static final int MoShortCode_MaxQuickTextCode = 49;

    public static final int MoShortCode_PositionReport = 0;
    public static final int MoShortCode_Reserved = 1;
    public static final int MoShortCode_LocateResponse = 2;
    public static final int MoShortCode_FreeTextMessage = 3;
    public static final int MoShortCode_SOSDeclared = 4;
    public static final int MoShortCode_Unused0 = 5;
    public static final int MoShortCode_SOSConfirmed = 6;
    public static final int MoShortCode_SOSCancel = 7;
    public static final int MoShortCode_ReferencePoint = 8;
    public static final int MoShortCode_CheckIn = 9;
    public static final int MoShortCode_TrackStart = 10;
    public static final int MoShortCode_TrackInterval = 11;
    public static final int MoShortCode_TrackStop = 12;
    public static final int MoShortCode_UnknownIndex = 13;
    public static final int MoShortCode_PuckMessage1 = 14;
    public static final int MoShortCode_PuckMessage2 = 15;
    public static final int MoShortCode_PuckMessage3 = 16;
    public static final int MoShortCode_SharedMap = 17;
    public static final int MoShortCode_HeavyWeight = 18;
    public static final int MoShortCode_BinaryFileTransfer = 19;
    public static final int MoShortCode_BinaryData = 20;
    public static final int MoShortCode_Activation = 21;
    public static final int MoShortCode_MailCheck = 22;
    public static final int MoShortCode_DatabaseAck = 23;
    public static final int MoShortCode_Waypoint = 24;
    public static final int MoShortCode_CreateActivity = 25;
    public static final int MoShortCode_Weather = 26;

    public static final int MoShortCode_Undefined = -1;
    public static final int MoShortCode_TrackBurst = 0x40;

    public static boolean isQuickTextMessageCode(int code) {
        return code >= MoShortCode_MinQuickTextCode && code <= MoShortCode_MaxQuickTextCode;
    }
    /**
     * Inclusive range: 204 and 255 give true, while 203 and 256 give false.
     */
    public static boolean isTemporaryAddressCode(int code) {
        return code >= 204 && code <= 255;
    }

    /**
     * Volatile, so a write on one thread is seen by reads on another without locking; the address
     * lists below have no such guard.
     */
    private volatile int m_gpsFix = FIX_None;
    private volatile boolean m_batteryLow = false;

    /**
     * Recipients are kept in two parallel forms, and getAddressCount adds their sizes, so one
     * address plus two indices counts as 3.
     */
    private ArrayList<Integer> m_addressIndices = new ArrayList<>();
    private ArrayList<String> m_addresses = new ArrayList<>();

    public OutboundMessage() {
        super();

        m_headerVersion = 0;

        m_addressIndices = new ArrayList<>();
        m_addresses = new ArrayList<>();
    }

    public void addAddress(String address) {
        m_addresses.add(address);
    }

    public void addAddressIndex(int index) {
        m_addressIndices.add(index);
    }

    /**
     * Splits on commas and appends every piece as is, without trimming, so "a, b" adds "a" and "
     * b". Null or empty input adds nothing. "," also adds nothing, because String.split drops
     * trailing empty strings, but ",a" keeps its leading empty piece.
     */
    public void addAddresses(String addresses) {
        if(addresses == null || addresses.length() == 0) {
            return;
        }

        final String[] addressesArray = addresses.split(",");
        if(addressesArray.length == 0) {
            return;
        }

        // Arrays.asList gives a fixed-size view, but addAll copies its elements into the growable
        // list, so later adds still work.
        final List<String> addressesList = Arrays.asList(addressesArray);
        if(this.m_addresses == null) {
            m_addresses = new ArrayList<>();
        }

        m_addresses.addAll(addressesList);
    }

    public int getAddressCount() {
        return m_addresses.size() + m_addressIndices.size();
    }

    /**
     * This getter and getAddresses return the live lists, so a caller's changes alter this
     * message's recipients directly.
     */
    public ArrayList<Integer> getAddressIndices() {
        return m_addressIndices;
    }

    public ArrayList<String> getAddresses() {
        return m_addresses;
    }

    public int getGpsFix() {
        return m_gpsFix;
    }

    public boolean hasText() {
        return m_text != null && m_text.length() != 0;
    }

    /**
     * The inherited m_trackInterval uses -1 to mean that no interval is set.
     */
    public boolean hasTrackInterval() {
        return m_trackInterval != -1;
    }

    public boolean isBatteryLow() {
        return m_batteryLow;
    }

    /**
     * True only for the three puck message codes 14, 15 and 16.
     */
    public boolean isPresetMessage() {
        return (m_messageCode == MoShortCode_PuckMessage1
                || m_messageCode == MoShortCode_PuckMessage2
                || m_messageCode == MoShortCode_PuckMessage3);
    }

    /**
     * A header version of -1 makes the message invalid at once. Otherwise a message with a track
     * interval fails if it also has text or address code 2, and every other message passes.
     * Example: interval set, empty text and address code 1 gives true.
     */
    public boolean isValidMessage() {
        boolean isValid = true;
        if(getHeaderVersion() == -1) {

            isValid = false;

        } else if(hasTrackInterval()) {

            if(hasText() || getAddressCode() == 2) {

                isValid = false;
            }
        }

        return isValid;
    }

    public void removeAllAddressIndices() {
        m_addressIndices.clear();
    }

    public void removeAllAddresses() {
        m_addresses.clear();
    }

    public void setBatteryLow(boolean batteryLow) {
        m_batteryLow = batteryLow;
    }

    public void setGpsFix(int fix) {
        m_gpsFix = fix;
    }
}
