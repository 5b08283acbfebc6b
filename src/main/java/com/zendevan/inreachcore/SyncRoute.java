package com.zendevan.inreachcore;

import androidx.annotation.Keep;

import java.util.Date;

/**
 * Describes routing instructions towards a waypoint or planned route.
 */
@Keep
public class SyncRoute {

    /** The routing target is a waypoint. */
    public static final int OBJECT_TYPE_WAYPOINT = 1;

    /** The routing target is a planned route. */
    public static final int OBJECT_TYPE_PLANNED_ROUTE = 2;

    /** When the command was created on the device. */
    private Date m_timestamp;

    /** Does this command involve routing. */
    private boolean m_isRouting;

    /** The type of object to route towards, for example a waypoint. */
    private int m_objType;

    /** The unique id for the type of object to route toward. */
    private int m_objId;

    /** Should this route be reversed. */
    private boolean m_isReversed;

    /**
     * Constructor.
     *
     * @param timestamp The timestamp of the instance.
     * @param isRouting If the instruction is for routing.
     * @param objType The type of affected object. See the various object type constants.
     * @param objId The unique object identifier in the database.
     * @param isReversed If the route should run in reverse.
     */
    public SyncRoute(
            final Date timestamp,
            final boolean isRouting,
            final int objType,
            final int objId,
            final boolean isReversed) {
        // The timestamp is kept as given and may be null. getTimestampAsUnix reports null as 0.
        m_timestamp = timestamp;
        m_isRouting = isRouting;
        m_objType = objType;
        m_objId = objId;
        m_isReversed = isReversed;
    }

    /**
     * Constructor. Use when syncing from a device instruction.
     *
     * @param timestamp Unix epoch seconds.
     * @param isRouting If the instruction is for routing.
     * @param objType The type of affected object. See the various object type constants.
     * @param objId The unique object identifier in the database.
     * @param isReversed If the route should run in reverse.
     */
    public SyncRoute(
            final int timestamp,
            final boolean isRouting,
            final int objType,
            final int objId,
            final boolean isReversed) {

        // Remember things
        this(timestamp);
        // this(timestamp) must be the first statement. It converts the seconds to a Date and
        // zeroes the other fields before they are set here.
        m_isRouting = isRouting;
        m_objType = objType;
        m_objId = objId;
        m_isReversed = isReversed;
    }

    /**
     * Constructor. Use when syncing from a device instruction.
     * Generally sets the timestamp value and leaves an instance "empty".
     *
     * @param timestamp Unix epoch seconds.
     */
    public SyncRoute(final int timestamp) {
       // Only the timestamp is replaced afterwards. An objType of 0 matches neither OBJECT_TYPE
       // constant until setObjectInfo is called. The seconds are widened to long before × 1000 so
       // they cannot overflow int.
       m_timestamp = null;
       m_isRouting = false;
       m_objType = 0;
       m_objId = 0;
       m_isReversed = false;

        // Remember date
        m_timestamp = new Date(((long)timestamp) * 1000L);
    }

    /**
     * Constructor. Use when syncing from a device instruction.
     */
    public SyncRoute() {
        // The timestamp stays null. getTimestampAsUnix then returns 0, the same as for a timestamp
        // at the epoch.
        m_timestamp = null;
        m_isRouting = false;
        m_objType = 0;
        m_objId = 0;
        m_isReversed = false;
    }

    /**
     * Gets if the instruction should be reversed.
     *
     * @return True if this should be a backtrack.
     */
    public boolean getIsReversed() {
        return m_isReversed;
    }

    /**
     * Gets if you should have routing instructions.
     *
     * @return True if this has instructions.
     */
    public boolean getIsRouting() {
        return m_isRouting;
    }

    /**
     * Gets the id of the object to route to.
     *
     * @return A unique id value. Unique to the table represented by object type.
     */
    public int getObjectId() {
        return m_objId;
    }

    /**
     * Gets the type of object you will route to.
     *
     * @return An integer. Should have a constant that describes its type.
     */
    public int getObjectType() {
        return m_objType;
    }

    /**
     * Gets the timestamp the command was created on the device.
     *
     * @return A date value.
     */
    public Date getTimestamp() {
        return m_timestamp;
    }

    /**
     * Gets the timestamp the command was created on the device.
     *
     * @return Unix time value, or 0 if there is no timestamp.
     */
    public int getTimestampAsUnix() {
        // Null maps to 0, the same result as an epoch timestamp, so 0 alone cannot tell which case
        // applied.
        if (m_timestamp == null) {
            return 0;
        }
        // Integer division drops milliseconds and truncates toward zero: 1,500 ms gives 1, and
        // -1,500 ms gives -1. The int cast keeps only the low 32 bits, so a round trip is exact
        // only for times inside the int seconds range.
        return (int) (m_timestamp.getTime() / 1000L);
    }

    /**
     * Sets if the instruction should be reversed.
     *
     * @param value True if this should be a backtrack.
     */
    public void setIsReversed(final boolean value) {
        m_isReversed = value;
    }

    /**
     * Sets if the instruction should be for routing.
     *
     * @param isRouting True if this has instructions.
     */
    public void setIsRouting(final boolean isRouting) {
        m_isRouting = isRouting;
    }

    /**
     * Sets the information about the type of object involved in the instruction
     * and its unique object id value.
     *
     * @param type Helps identify what kind of object is affected.
     * @param id A unique id of the object. Unique to its type association.
     */
    public void setObjectInfo(final int type, final int id) {
        // Type and id are set together because an id is unique only within its type.
        m_objType = type;
        m_objId = id;
    }

    /**
     * Sets the timestamp the command was created on the device.
     *
     * @param value A date value.
     */
    public void setTimestamp(final Date value) {
        m_timestamp = value;
    }
}
