package com.zendevan.inreachcore;

import androidx.annotation.Keep;

import com.zendevan.libcore.UnixTimeUtils;

import java.util.Date;

/**
 * Waypoint support for the inReach API.
 *
 */
@Keep
public class SyncWaypoint {

    /** The waypoint's unique identification. */
    private int m_id;

    /** The user's or server assigned name. Represented as a string. */
    private String m_name;

    /** The latitude in degrees */
    private double m_latitude;

    /** The longitude in degrees */
    private double m_longitude;

    /** A symbol index id. Refer to definitions elsewhere. */
    private int m_symbolIndex;

    /** When it originated, in Unix time. */
    private int m_createdDate;

    /** When it was last updated, in Unix time. */
    private int m_updatedDate;

    /** If a device is processing a command to send it. */
    private boolean m_isSending;

    /** If the waypoint was saved and stored at the server. */
    private boolean m_isSyncedWeb;

    /**
     * Creates a waypoint with just an id value.
     * All other members are set to default values.
     *
     * @param id Unique identifier
     */
    public SyncWaypoint(final int id) {
        // Only the id is meaningful. The name stays null, both times are stored as 0 seconds, and
        // both flags are false.
        m_id = id;
        m_name = null;
        m_latitude = 0.0;
        m_longitude = 0.0;
        m_symbolIndex = 0;
        m_createdDate = 0;
        m_updatedDate = 0;
        m_isSending = false;
        m_isSyncedWeb = false;
    }

    /**
     * Constructor.
     *
     * @param id The unique id of the waypoint.
     * @param name The user or inreach assigned name.
     * @param lat The latitude.
     * @param lon The longitude.
     * @param symbolIndex The index to a specific symbol.
     * @param createdDate When the waypoint was created.
     * @param updatedDate When the waypoint was updated.
     * @param isSending If the device has it in its command queue for sending.
     * @param isSyncedWeb If the waypoint has been synced to the web.
     */
    public SyncWaypoint(
            final int id,
            final String name,
            final double lat,
            final double lon,
            final int symbolIndex,
            final Date createdDate,
            final Date updatedDate,
            final boolean isSending,
            final boolean isSyncedWeb) {
        m_id = id;
        m_name = name;
        m_latitude = lat;
        m_longitude = lon;
        m_symbolIndex = symbolIndex;
        // Dates go through the same setters as the public API, so every constructor ends up
        // storing whole int seconds.
        setCreatedDate(createdDate);
        setUpdatedDate(updatedDate);
        m_isSending = isSending;
        m_isSyncedWeb = isSyncedWeb;
    }

    /**
     * Constructor.
     *
     * @param id The unique id of the waypoint.
     * @param name The user or inreach assigned name.
     * @param lat The latitude.
     * @param lon The longitude.
     * @param symbolIndex The index to a specific symbol.
     * @param createdDate When, in Unix time, the waypoint was created.
     * @param updatedDate When, in Unix time, the waypoint was updated.
     * @param isSending If the device has it in its command queue for sending.
     * @param isSyncedWeb If the waypoint has been synced to the web.
     */
    public SyncWaypoint(
            final int id,
            final String name,
            final double lat,
            final double lon,
            final int symbolIndex,
            final int createdDate,
            final int updatedDate,
            final boolean isSending,
            final boolean isSyncedWeb) {

        // The seconds are stored exactly as passed, with no conversion or range check.
        m_id = id;
        m_name = name;
        m_latitude = lat;
        m_longitude = lon;
        m_symbolIndex = symbolIndex;
        m_createdDate = createdDate;
        m_updatedDate = updatedDate;
        m_isSending = isSending;
        m_isSyncedWeb = isSyncedWeb;
    }

    /**
     * Gets the date that the waypoint was created.
     *
     * @return The date this waypoint was created.
     */
    public Date getCreatedDate() {
        // A Date is rebuilt from the stored seconds on each call. Any milliseconds in a Date
        // passed to setCreatedDate are not kept.
        return UnixTimeUtils.fromUnixTime(m_createdDate);
    }

    /**
     * Gets the date that the waypoint was created.
     *
     * @return The number of seconds since Jan 1 1970.
     */
    public int getCreatedDateAsUnix() {
        return m_createdDate;
    }

    /**
     * Retrieves the unique id of the waypoint.
     *
     * @return A number unique to the waypoint.
     */
    public int getId() {
        return m_id;
    }

    /**
     * Gets if the waypoint is in queue on the device to be sent.
     *
     * @return true if it's in queue.
     */
    public boolean getIsSending() {
        return m_isSending;
    }

    /**
     * Gets if the waypoint has been saved in the cloud web server.
     *
     * @return true if it has been synced.
     */
    public boolean getIsSyncedWithWeb() {
        return m_isSyncedWeb;
    }

    /**
     * Gets the latitude of the waypoint location.
     *
     * @return The location in degrees. Is negative if in the southern hemisphere.
     */
    public double getLatitude() {
        return m_latitude;
    }

    /**
     * Gets the longitude of the waypoint location.
     *
     * @return The location in degrees. Is negative if in the western hemisphere.
     */
    public double getLongitude() {
        return m_longitude;
    }

    /**
     * Gets the waypoint's name.
     *
     * @return A string.
     */
    public String getName() {
        return m_name;
    }

    /**
     * Gets the symbol associated with the waypoint.
     *
     * @return An integer value. An index to a list of symbols.
     */
    public int getSymbolIndex() {
        return m_symbolIndex;
    }

    /**
     * Gets the date that the waypoint was updated.
     *
     * @return The date the waypoint was updated.
     */
    public Date getUpdatedDate() {
        return UnixTimeUtils.fromUnixTime(m_updatedDate);
    }

    /**
     * Gets the date that the waypoint was updated.
     *
     * @return The numeric epoch seconds (Unix time).
     */
    public int getUpdatedDateAsUnix() {
        return m_updatedDate;
    }

    /**
     * Sets the date that the waypoint is to be considered "created".
     *
     * @param createdDate The date that the waypoint was created.
     */
    public void setCreatedDate(final Date createdDate) {
        // Only whole seconds survive. getCreatedDate returns a Date rebuilt from them, not the
        // object passed here.
        m_createdDate = UnixTimeUtils.toUnixTime(createdDate);
    }

    /**
     * Sets the internal date value as "epoch seconds" (Unix time).
     *
     * @param createdDate Seconds since Jan 1, 1970.
     */
    public void setCreatedDateFromUnix(final int createdDate) {
        // Stored as-is, with no check. This bypasses the Date conversion.
        m_createdDate = createdDate;
    }

    /**
     * Sets the waypoint's unique identifier.
     *
     * @param id A value unique to the waypoint.
     */
    public void setId(final int id) {
        m_id = id;
    }

    /**
     * Sets the waypoint as being queued for sending.
     *
     * @param isSending If it's queued, true.
     */
    public void setIsSending(boolean isSending) {
        m_isSending = isSending;
    }

    /**
     * Sets if the waypoint has been synced with the cloud web server.
     *
     * @param isSyncedWeb True if it has been synced.
     */
    public void setIsSyncedWithWeb(final boolean isSyncedWeb) {
        m_isSyncedWeb = isSyncedWeb;
    }

    /**
     * Sets the latitude of the waypoint location.
     *
     * @param lat The location in degrees. Is negative if in the southern hemisphere.
     */
    public void setLatitude(final double lat) {
        m_latitude = lat;
    }

    /**
     * Sets the longitude of the waypoint location.
     *
     * @param lon The location in degrees. Is negative if in the western hemisphere.
     */
    public void setLongitude(final double lon) {
        m_longitude = lon;
    }

    /**
     * Sets the waypoint's name.
     *
     * @param name A string.
     */
    public void setName(final String name) {
        m_name = name;
    }

    /**
     * Sets the symbol associated with the waypoint.
     *
     * @param symbolIndex An integer value.
     */
    public void setSymbolIndex(final int symbolIndex) {
        m_symbolIndex = symbolIndex;
    }

    /**
     * Sets the date that the waypoint is to be considered "updated".
     *
     * @param updatedDate The date that the waypoint was updated.
     */
    public void setUpdatedDate(final Date updatedDate) {
        // Only whole seconds survive. getUpdatedDate returns a Date rebuilt from them, not the
        // object passed here.
        m_updatedDate = UnixTimeUtils.toUnixTime(updatedDate);
    }

    /**
     * Sets the internal date value as "epoch seconds" (Unix time).
     *
     * @param updatedDate Seconds since Jan 1, 1970.
     */
    public void setUpdatedDateFromUnix(final int updatedDate) {
        // Stored as-is, with no check. This bypasses the Date conversion.
        m_updatedDate = updatedDate;
    }
}
