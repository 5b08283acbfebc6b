/*
 * Serializable inbound message built on Message. It adds an address string and a point-data flag,
 * plus MtShortCode constants from -1 for undefined up to 22.
 */
package com.zendevan.inreachcore;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * A POJO bean that contains information about an inbound message.
 */
@Keep
public class InboundMessage extends Message implements Serializable
{

	/**
	 * The constants are not listed in numeric order; they cover 0 to 22 except 17 and 18.
	 */
	public static final int MtShortCode_BinaryData = 16;

	public static final int MtShortCode_CheckInReminder = 12;

	public static final int MtShortCode_EmergencyAck = 1;

	public static final int MtShortCode_EmergencyCancel = 3;

	public static final int MtShortCode_EmergencyCancelAck = 4;

	public static final int MtShortCode_EmergencyConfirmation = 0;

	public static final int MtShortCode_EmergencyDeclare = 2;

	public static final int MtShortCode_LocateRequest = 8;

	public static final int MtShortCode_LocateResponse = 9;

	public static final int MtShortCode_OnDemandCheckIn = 11;

	public static final int MtShortCode_ReferencePoint = 10;

	public static final int MtShortCode_ServerNotification = 19;

	public static final int MtShortCode_TeamEstablishment = 21;

	public static final int MtShortCode_TeamTrackingMessageV2 = 20;

	public static final int MtShortCode_TeamTrackingMessage = 15;

	public static final int MtShortCode_TextMessage = 13;

	public static final int MtShortCode_TextMessageWithGps = 14;

	public static final int MtShortCode_TrackInterval = 7;

	public static final int MtShortCode_TrackOff = 6;

	public static final int MtShortCode_TrackOn = 5;

	public static final int MtShortCode_Undefined = -1;

	public static final int MtShortCode_Weather = 22;

	/**
	 * Fixed at 1, so the serialized form is not versioned automatically; changing fields without
	 * updating it can make older stored objects deserialize wrongly or fail.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * volatile so an address set on one thread is seen by readers on other threads without
	 * locking; it starts null.
	 */
	private volatile String m_address = null;
	/**
	 * Starts false, and no method of this class changes it.
	 */
	private volatile boolean m_hasPointData = false;

	public String getAddress()
	{
		return m_address;
	}

	public boolean hasPointData()
	{
		return m_hasPointData;
	}

	public void setAddress(String address)
	{
		m_address = address;
	}
}
