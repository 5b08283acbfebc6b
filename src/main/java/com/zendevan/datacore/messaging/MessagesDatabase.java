package com.zendevan.datacore.messaging;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import com.zendevan.datacore.messaging.tracking.TrackPoint;
import com.zendevan.datacore.messaging.tracking.TrackingSessions;

import history.HistoryDate;

import timber.log.Timber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * MessagesDatabase provides a higher-level interface to {@link SQLiteDatabase} for managing
 * conversations and their constituent {@link Message2}.
 *
 *<p>
 * <strong>Thread Safety Note:</strong>
 *
 * This class synchronizes most methods and internal data access on itself and should be thread
 * safe, barring programming error. The class can be used to open multiple concurrent connections to
 * the backing database but still serializes database access itself - any contention issues with the
 * backing database itself should be handled externally.
 *
 * In general, this class can be best thought of as a means for safely sharing a single open
 * database connection between all of a process' listeners or other threads. This is implemented
 * with a simple reference count.
 */
public class MessagesDatabase
{

public static final String DATABASE_NAME = "messages.db";

public static final int VERSION_PRE_TRACKING_TYPE = 2;
public static final int VERSION_ADDED_TRACKING_TYPE = 3;
public static final int VERSION_CHANGED_SOS_RECIPIENT = 4;
public static final int VERSION_CHANGED_TEMP_RECIPIENT = 5;
public static final int VERSION_ADDED_MESSAGE_GUID = 6;
public static final int VERSION_ADDED_MESSAGE_TRANSMIT_STATE_FLAG = 7;
public static final int VERSION_ADDED_INREACH_SYNC_CONTACTS = 8;
public static final int VERSION_ADDED_INREACH_SOURCED_QUICKTEXTS = 9;
public static final int VERSION_ADDED_MESSAGE_IS_CANCELED_FLAG = 10;
public static final int VERSION_ADDED_SHOULD_HAVE_LOCATION = 11;
public static final int VERSION_ADDED_THREAD_LOCATION = 12;

/**
 * Must equal the last version handled in DatabaseHelper.onUpgrade. A stored version that the step
 * chain cannot carry up to this value ends with every listed table dropped and recreated empty. A
 * new schema version therefore needs its own constant, an upgrade step, and this value moved to
 * it.
 */
public static final int DATABASE_VERSION = VERSION_ADDED_THREAD_LOCATION;

/**
 * Name of the recipient table.
 */
public static final String RECIPIENTS_TABLE_NAME = "recipients";
public static final String RECIPIENTS_VIEW = "recipients_view";
public static final String ID_FIELD = "_id";

/**
 * An optional URI identifying the associated contact.
 */
public static final String CONTACT_URI_FIELD = "contact_uri";
public static final String NAME_FIELD = "name";
public static final String PHONE_FIELD = "phone";
public static final String IMEI_FIELD = "imei";
public static final String EMAIL_FIELD = "email";

/**
 * Address of the address, if no contact can be found.
 */
public static final String ADDRESS_FIELD = "address";

public static final String IS_EMERGENCY_RECIPIENT_FIELD = "is_emergency_recipient";

/**
 * Name of the groups table.
 */
public static final String GROUPS_TABLE_NAME = "groups";

/**
 * Group id column of the groups table.
 */
public static final String GROUP_ID_FIELD = "group_id";

public static final String ADDRESS_ID_FIELD = "address_id";

public static final String GROUP_ADDRESS_INDEX = "group_address_index";

/**
 * Name of the point table.
 */
public static final String POINTS_TABLE_NAME = "points";
public static final String POINTS_ACCURACY_FIELD = "accuracy";
public static final String POINTS_ALTITUDE_FIELD = "altitude";
public static final String POINTS_BEARING_FIELD = "bearing";
public static final String POINTS_LAT_FIELD = "latitude";
public static final String POINTS_LON_FIELD = "longitude";
public static final String POINTS_SPEED_FIELD = "speed";

public static final String POINT_ID_FIELD = "point_id";

/**
 * Name of the tracking point table.
 */
public static final String TRACK_POINTS_TABLE_NAME = "tracking_points";
public static final String TRACK_POINTS_VIEW = "track_points_view";

public static final String STATUS_FIELD = "status";
public static final String TYPE_FIELD = "type";
public static final String DATE_UTC_FIELD = "date_utc_millis";
public static final String TRACKING_SESSION_ID_FIELD = "session_id";

/**
 * Name of the messages table.
 */
public static final String MESSAGES_TABLE_NAME = "messages";
public static final String MESSAGES_VIEW = "messages_view";

/**
 * Index on the address id and date of the messages table.
 */
public static final String ADDRESS_ID_INDEX = "address_id_index";

public static final String SENT_RECEIVED_FLAG_FIELD = "sent_received_flag";
public static final String CANCELED_STATE_FLAG_FIELD = "canceled_state_flag";
public static final String READ_FLAG_FIELD = "read_flag";
public static final String REFERENCE_POINT_FLAG_FIELD = "reference_point_flag";
public static final String ACK_GMT_FIELD = "ack_gmt";
public static final String MESSAGE_FIELD = "message";

/**
 * A guid of -1 keeps a message out of HISTORY_VIEW and getHistoryDay, and spares it in
 * deleteTrackingPointsAndMessages and deleteMessagesForAddress.
 */
public static final String MESSAGE_GUID = "message_guid";

public static final String TRANSMIT_STATE_FLAG_FIELD = "transmit_state_flag";

public static final String SHOULD_HAVE_LOCATION_FIELD = "should_have_location";

public static final String MESSAGE_DELETE_CASCADE_TRIGGER = "message_delete_cascade";
public static final String TRACKING_POINT_DELETE_CASCADE_TRIGGER = "tracking_point_cascade";
public static final String RECIPIENT_DELETE_CASCADE_TRIGGER = "recipient_delete_cascade";

/**
 * Name of the canned messages table.
 */
public static final String QUICKTEXT_MESSAGES_TABLE_NAME = "canned_messages";
public static final String QUICKTEXT_INDEX_FIELD = "canned_index";
public static final String MODIFICATION_DATE_LONG_FIELD = "mod_date";
public static final String FIRST_NAME_FIELD = "firstName";
public static final String LAST_NAME_FIELD = "lastName";
public static final String ORGANIZATION_FIELD = "organization";
public static final String INREACH_FIELD = "inreach";
public static final String TEAM_FIELD = "team";
public static final String CONTACT_ID_FIELD = "contact_id";
public static final String RECIPIENT_DATA_FIELD = "recipient_data";
public static final String QUICKTEXT_ORDER_FIELD = "display_index";
public static final String QUICKTEXT_SOURCE_FIELD = "source";

public static final String ACCOUNT_IMEI_FIELD = "account_imei";
public static final String ADDRESS_CODE_FIELD = "address_code";
public static final String ADDRESS_TYPE_FIELD = "address_type";
public static final String ADDRESS_VALUE_FIELD = "address_value";

public static final String CONVERSATIONS_VIEW = "conversations_view";

public static final String JULIAN_DAY_NUMBER_FIELD = "day_number";
public static final String START_OF_DAY_LOCAL_FIELD = "start_of_day_local";
public static final String START_OF_DAY_UTC_FIELD = "start_of_day_utc";

public static final String HISTORY_VIEW = "history_view";

public static final String HISTORY_BY_DATE_VIEW = "history_by_date_view";

public static final String HISTORY_MBR_VIEW = "history_mbr_view";

/**
 * Stored in the canned messages source column, which defaults to 0.
 */
public static final int QUICKTEXT_SOURCE_INREACH = 1;
public static final int QUICKTEXT_SOURCE_EXPLORE_WEB = 0;
public static final String HISTORY_SELECTION_TABLE_NAME = "history_selection";

/**
 * "Is Selected" for History Day feature.
 * */
public static final String IS_SELECTED_FIELD = "is_selected";

public static final String NUM_POINTS_FIELD = "num_points";

public static final String HISTORY_NAMES_TABLE_NAME = "history_names";

public static final String TRACKING_SESSIONS_TABLE_NAME = "tracking_sessions";

public static final String TEMP_RECIPIENTS_TABLE_NAME = "tempRecipients";
public static final String SYNCED_CONTACTS_TABLE_NAME = "synced_contacts";

public static final String SYNCED_ADDRESSES_TABLE_NAME = "synced_addresses";

public static final String SYNC_HISTORY_TABLE_NAME = "sync_history";
public static final String VERSION_TABLE_NAME = "version";
public static final String VERSION_FIELD = "version";

public static final String SYNC_TYPE_FIELD = "sync_type";
public static final String TIMESTAMP_SECONDS_FIELD = "timestamp_sec";

/**
 * Lower and upper bounds of the synced message range, each stored as its own sync_history row.
 */
public static final int SYNC_TYPE_INREACH_MESSAGES_LOWER = 1;
public static final int SYNC_TYPE_INREACH_MESSAGES_UPPER = 2;

public static final int SYNC_TYPE_INREACH_QUICKTEXT = 0;

/**
 * Message sync timestamps are stored under this fixed imei value and kept apart by sync type.
 */
private static final long INREACH_MESSAGE_SYNC_TIMESTAMP_IMEI = 0;

private static final int UNREAD_MSG_TYPE_CASUAL = 0;
private static final int UNREAD_MSG_TYPE_EMERGENCY = 1;

public static final String CONVERSATION_SETTINGS_TABLE_NAME = "conversation_settings";
public static final String THREAD_MESSAGE_LOCATION_FIELD = "thread_message_location";

/**
 * Map of the table names to their creation statements
 */
private static final Map<String, String> CREATE_TABLES;

/**
 * List of the create view statements.
 */
private static final List<String> CREATE_VIEWS;

/**
 * Map of the index names to their creation statements.
 */
private static final Map<String, String> CREATE_INDICES;

/**
 * Map of the trigger names to their creation statements.
 */
private static final Map<String, String> CREATE_TRIGGERS;

private static final List<String> DROP_TABLES;
private static final List<String> DROP_VIEWS;
private static final List<String> DROP_INDICES;
private static final List<String> DROP_TRIGGERS;

/**
 * volatile so that the unsynchronized read in getInstance sees a fully constructed instance.
 */
private static volatile MessagesDatabase ms_instance = null;

static {
    Map<String, String> map = new HashMap<>();

    map.put(POINTS_TABLE_NAME,
            "CREATE TABLE " + POINTS_TABLE_NAME + " (" +
                    ID_FIELD + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    POINTS_LAT_FIELD + " REAL, " +
                    POINTS_LON_FIELD + " REAL, " + POINTS_SPEED_FIELD + " REAL, " +
                    POINTS_BEARING_FIELD + " REAL, " + POINTS_ALTITUDE_FIELD + " REAL, " +
                    POINTS_ACCURACY_FIELD + " REAL)");

    // should_have_location defaults to 1 here and in its upgrade step, so older rows read as
    // expecting a location.
    map.put(MESSAGES_TABLE_NAME,
            "CREATE TABLE " + MESSAGES_TABLE_NAME + " (" +
                    ID_FIELD + " INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    ADDRESS_ID_FIELD + " INTEGER NOT NULL, " +
                    SENT_RECEIVED_FLAG_FIELD + " BOOLEAN NOT NULL DEFAULT(0), " +
                    STATUS_FIELD + " BOOLEAN NOT NULL DEFAULT(0), " +
                    READ_FLAG_FIELD + " BOOLEAN NOT NULL DEFAULT(0), " +
                    REFERENCE_POINT_FLAG_FIELD + " BOOLEAN NOT NULL DEFAULT(0), " +
                    MESSAGE_FIELD + " TEXT, " +
                    TYPE_FIELD + " INTEGER NOT NULL DEFAULT(0), " +
                    DATE_UTC_FIELD + " INTEGER NOT NULL, " +
                    ACK_GMT_FIELD + " INTEGER, " +
                    POINT_ID_FIELD + " INTEGER, " +
                    MESSAGE_GUID + " INTEGER, " +
                    TRANSMIT_STATE_FLAG_FIELD + " BOOLEAN NOT NULL DEFAULT(0), " +
                    CANCELED_STATE_FLAG_FIELD + " BOOLEAN NOT NULL DEFAULT(0)," +
                    SHOULD_HAVE_LOCATION_FIELD + " BOOLEAN NOT NULL DEFAULT(1))");

    map.put(QUICKTEXT_MESSAGES_TABLE_NAME,
            "CREATE TABLE " + QUICKTEXT_MESSAGES_TABLE_NAME + " (" +
                    ID_FIELD + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    QUICKTEXT_INDEX_FIELD + " INTEGER UNIQUE, " +
                    QUICKTEXT_ORDER_FIELD + " INTEGER, " +
                    MESSAGE_FIELD + " TEXT, " +
                    IMEI_FIELD + " INTEGER, " +
                    QUICKTEXT_SOURCE_FIELD + " INTEGER NOT NULL DEFAULT(0) )");

    map.put(RECIPIENTS_TABLE_NAME,
            "CREATE TABLE " + RECIPIENTS_TABLE_NAME + " (" +
                    ID_FIELD + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    CONTACT_URI_FIELD + " TEXT, " +
                    ADDRESS_FIELD + " TEXT, " +
                    IS_EMERGENCY_RECIPIENT_FIELD + " BOOLEAN NOT NULL DEFAULT(0))");

    map.put(GROUPS_TABLE_NAME,
            "CREATE TABLE " +
                    GROUPS_TABLE_NAME + " (" +
                    ID_FIELD + " INTEGER PRIMARY KEY" +
                    " AUTOINCREMENT, " + GROUP_ID_FIELD + " INTEGER NOT NULL," +
                    " " + ADDRESS_ID_FIELD + " INTEGER NOT NULL)");

    map.put(TRACK_POINTS_TABLE_NAME, "CREATE TABLE " + TRACK_POINTS_TABLE_NAME + " (" +
            ID_FIELD + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            STATUS_FIELD + " BOOLEAN NOT NULL DEFAULT(0), " +
            TYPE_FIELD + " INTEGER NOT NULL DEFAULT(0), " +
            DATE_UTC_FIELD + " INTEGER NOT NULL, " +
            TRACKING_SESSION_ID_FIELD + " INTEGER, " +
            POINT_ID_FIELD + " INTEGER NOT NULL)");

    // Only unselected days need a row. A day without one reads as selected through
    // coalesce(is_selected, 1) in the history views and selection queries.
    map.put(HISTORY_SELECTION_TABLE_NAME, "CREATE TABLE " +
            HISTORY_SELECTION_TABLE_NAME + " (" + ID_FIELD +
            " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            START_OF_DAY_LOCAL_FIELD + " INTEGER UNIQUE NOT NULL, " + IS_SELECTED_FIELD +
            " INTEGER NOT NULL DEFAULT(0))");

    map.put(TRACKING_SESSIONS_TABLE_NAME, "CREATE TABLE " +
            TRACKING_SESSIONS_TABLE_NAME + " (" +
            ID_FIELD + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT)");

    // Holds one name per local day; setHistoryName overwrites it with INSERT OR REPLACE.
    map.put(HISTORY_NAMES_TABLE_NAME, "CREATE TABLE " +
            HISTORY_NAMES_TABLE_NAME + " (" +
            ID_FIELD + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            START_OF_DAY_LOCAL_FIELD + " INTEGER NOT NULL UNIQUE, " + NAME_FIELD +
            " TEXT NOT NULL)");

    map.put(TEMP_RECIPIENTS_TABLE_NAME,
            "CREATE TABLE " + TEMP_RECIPIENTS_TABLE_NAME + " (" +
                    ADDRESS_FIELD + " TEXT NOT NULL, " +
                    ADDRESS_CODE_FIELD + " INTEGER NOT NULL)");

    map.put(VERSION_TABLE_NAME,
            "CREATE TABLE " + VERSION_TABLE_NAME + " (" +
                    ID_FIELD + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    VERSION_FIELD + " INTEGER)");

    map.put(SYNCED_CONTACTS_TABLE_NAME, "CREATE TABLE "
            + SYNCED_CONTACTS_TABLE_NAME + " (" +
            ID_FIELD + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            ACCOUNT_IMEI_FIELD + " INTEGER NOT NULL, " +
            CONTACT_ID_FIELD + " INTEGER NOT NULL, " +
            MODIFICATION_DATE_LONG_FIELD + " INTEGER NOT NULL, " +
            FIRST_NAME_FIELD + " TEXT , " +
            LAST_NAME_FIELD + " TEXT , " +
            ORGANIZATION_FIELD + " TEXT , " +
            EMAIL_FIELD + " TEXT , " +
            PHONE_FIELD + " TEXT , " +
            INREACH_FIELD + " TEXT , " +
            TEAM_FIELD + " TEXT , " +
            IMEI_FIELD + " TEXT" +
            ")");

    map.put(SYNCED_ADDRESSES_TABLE_NAME, "CREATE TABLE " +
            SYNCED_ADDRESSES_TABLE_NAME + " (" +
            ID_FIELD + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            ACCOUNT_IMEI_FIELD + " INTEGER NOT NULL, " +
            CONTACT_ID_FIELD + " INTEGER NOT NULL, " +
            ADDRESS_CODE_FIELD + " INTEGER, " +
            ADDRESS_TYPE_FIELD + " INTEGER NOT NULL, " +
            ADDRESS_VALUE_FIELD + " TEXT NOT NULL" +
            ")");

    // UNIQUE(imei, sync_type) ON CONFLICT REPLACE makes a plain insert overwrite the earlier
    // timestamp for the same pair; setSyncTimestamp relies on this.
    map.put(SYNC_HISTORY_TABLE_NAME, "CREATE TABLE " +
            SYNC_HISTORY_TABLE_NAME + " (" +
            ID_FIELD + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            IMEI_FIELD + " INTEGER NOT NULL, " +
            SYNC_TYPE_FIELD + " INTEGER NOT NULL, " +
            TIMESTAMP_SECONDS_FIELD + " INTEGER NOT NULL, " +
            "UNIQUE(" + IMEI_FIELD + ", " +
            SYNC_TYPE_FIELD + ") ON CONFLICT REPLACE" +
            " )");
    map.put(CONVERSATION_SETTINGS_TABLE_NAME, "CREATE TABLE " +
            CONVERSATION_SETTINGS_TABLE_NAME + " (" +
            ID_FIELD + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            ADDRESS_ID_FIELD + " INTEGER NOT NULL, " +
            THREAD_MESSAGE_LOCATION_FIELD + " BOOLEAN NOT NULL DEFAULT(1), " +
            "FOREIGN KEY (" + ADDRESS_ID_FIELD + ") " +
            "REFERENCES " + RECIPIENTS_TABLE_NAME + "(" + ADDRESS_ID_FIELD + ")" +
            ")");

    CREATE_TABLES = Collections.unmodifiableMap(map);

    List<String> views = new ArrayList<>();
    // Rows with NULL message text are left out, so a message stored without text is absent from
    // every query on this view. The location columns come from a LEFT JOIN and are NULL when
    // point_id is NULL.
    views.add("CREATE VIEW " + MESSAGES_VIEW +
            " AS SELECT a." + ID_FIELD + " AS " + ID_FIELD + ", " +
            ADDRESS_ID_FIELD + ", " + SENT_RECEIVED_FLAG_FIELD + ", " + STATUS_FIELD +
            ", " + READ_FLAG_FIELD + ", " + CANCELED_STATE_FLAG_FIELD +
            ", " + REFERENCE_POINT_FLAG_FIELD + ", " + DATE_UTC_FIELD +
            ", " + ACK_GMT_FIELD + ", " + MESSAGE_FIELD + ", " +
            POINT_ID_FIELD + ", " + POINTS_LAT_FIELD + ", " +
            POINTS_LON_FIELD + ", " + POINTS_SPEED_FIELD +
            ", " + POINTS_BEARING_FIELD + ", " + POINTS_ALTITUDE_FIELD +
            ", " + POINTS_ACCURACY_FIELD + ", " + TYPE_FIELD +
            ", " + MESSAGE_GUID + ", " + SHOULD_HAVE_LOCATION_FIELD +
            " FROM " +
            MESSAGES_TABLE_NAME + " AS a LEFT JOIN " + POINTS_TABLE_NAME +
            " AS c ON a." + POINT_ID_FIELD + " = c." + ID_FIELD + " WHERE " + MESSAGE_FIELD +
            " IS NOT NULL");
    // A group is a recipients row whose contact_uri and address are both NULL. The first half
    // expands such a row into one row per member from the groups table, each carrying the group's
    // _id. The second half adds every recipient that has an address, under its own id. Querying by
    // a group id thus returns its members, and querying by an individual id returns that
    // recipient. A group row never appears on its own.
    views.add("CREATE VIEW " + RECIPIENTS_VIEW + " AS SELECT a." + ID_FIELD +
            " AS " + ID_FIELD + ", c." + CONTACT_URI_FIELD + " AS " + CONTACT_URI_FIELD +
            ", c." + ADDRESS_FIELD + " AS " + ADDRESS_FIELD + ", c." +
            IS_EMERGENCY_RECIPIENT_FIELD + " AS " + IS_EMERGENCY_RECIPIENT_FIELD +
            " FROM " + RECIPIENTS_TABLE_NAME + " AS a, " + RECIPIENTS_TABLE_NAME +
            " AS c, " + GROUPS_TABLE_NAME +
            " AS b WHERE a." + CONTACT_URI_FIELD + " IS NULL AND a." + ADDRESS_FIELD +
            " IS NULL AND " + "a." + ID_FIELD + " = b." + GROUP_ID_FIELD + " AND c." +
            ID_FIELD + " = b." + ADDRESS_ID_FIELD + " UNION SELECT " + ID_FIELD + ", " +
            CONTACT_URI_FIELD + ", " + ADDRESS_FIELD + ", " + IS_EMERGENCY_RECIPIENT_FIELD +
            " FROM " + RECIPIENTS_TABLE_NAME + " WHERE " + ADDRESS_FIELD + " IS NOT NULL");
    // For each address_id, the inner max(date_utc_millis) with GROUP BY returns the _id of the row
    // holding that maximum, following SQLite's bare-column rule. Each conversation therefore
    // appears once, keyed by its latest message, newest conversation first. Recipient flags come
    // from RECIPIENTS_VIEW, so this statement must stay after that view in the list.
    views.add("CREATE VIEW " + CONVERSATIONS_VIEW +
            " AS SELECT a." + ADDRESS_ID_FIELD + "," + "c." + IS_EMERGENCY_RECIPIENT_FIELD +
            "," + "b." + DATE_UTC_FIELD + " FROM " + MESSAGES_TABLE_NAME + " AS a " +
            " INNER JOIN (SELECT " + ID_FIELD + ", max(" + DATE_UTC_FIELD + ") AS " + DATE_UTC_FIELD +
            " FROM " + MESSAGES_TABLE_NAME + " GROUP BY " + ADDRESS_ID_FIELD + ") AS b ON a." +
            ID_FIELD + " = b." + ID_FIELD +
            " INNER JOIN " +
            "(SELECT  _id," + IS_EMERGENCY_RECIPIENT_FIELD + " FROM " + RECIPIENTS_VIEW +
            " GROUP BY _id) AS c WHERE a." + ADDRESS_ID_FIELD + "=c." + ID_FIELD +
            " ORDER BY b." + DATE_UTC_FIELD + " DESC");
    // The LEFT JOIN keeps tracking points that have no matching points row; their location columns
    // are NULL.
    views.add("CREATE VIEW " + TRACK_POINTS_VIEW + " AS SELECT a." + ID_FIELD + " AS " + ID_FIELD +
            ", " + STATUS_FIELD + ", " + DATE_UTC_FIELD + ", " + TRACKING_SESSION_ID_FIELD +
            ", " + POINT_ID_FIELD + ", " + POINTS_LAT_FIELD + ", " + POINTS_LON_FIELD +
            ", " + POINTS_SPEED_FIELD + ", " + POINTS_BEARING_FIELD + ", " + POINTS_ALTITUDE_FIELD +
            ", " + POINTS_ACCURACY_FIELD + ", " + TYPE_FIELD +
            " FROM " + TRACK_POINTS_TABLE_NAME + " AS a LEFT JOIN " + POINTS_TABLE_NAME +
            " AS b ON a." + POINT_ID_FIELD + " = b." + ID_FIELD);
    // Messages and tracking points of all days, unioned and joined with their locations;
    // tracking point types are offset by 24.
    views.add("CREATE VIEW " +
            HISTORY_VIEW + " AS SELECT a." + ID_FIELD + " AS " + ID_FIELD + ", " +
            "type, " + DATE_UTC_FIELD + ", " + MESSAGE_FIELD + ", " + ADDRESS_ID_FIELD + ", " +
            "CAST (strftime('%s', " + DATE_UTC_FIELD + "/1000, 'unixepoch', 'localtime', " +
            "'start of day') AS INTEGER) AS " + START_OF_DAY_LOCAL_FIELD + ", " +
            "CAST (strftime('%s', strftime('%s', " + DATE_UTC_FIELD + "/1000, 'unixepoch', " +
            "'localtime', 'start of day'), 'unixepoch', 'utc') AS INTEGER) AS " +
            START_OF_DAY_UTC_FIELD + ", " +
            "CAST (julianday(" + DATE_UTC_FIELD + "/1000.0, 'unixepoch') AS INTEGER) AS " +
            JULIAN_DAY_NUMBER_FIELD + ", " +
            POINTS_LAT_FIELD + ", " +
            POINTS_LON_FIELD + ", " + POINTS_SPEED_FIELD + ", " + POINTS_BEARING_FIELD +
            ", " +
            POINTS_ALTITUDE_FIELD + ", " + POINTS_ACCURACY_FIELD + ", " +
            "coalesce(is_selected, 1)" + " AS " + IS_SELECTED_FIELD + " " +
            "FROM (SELECT " + ID_FIELD + ", " +
            "(type + 24) AS type, " + DATE_UTC_FIELD + ", NULL AS " + MESSAGE_FIELD + ", " +
            "NULL AS " + ADDRESS_ID_FIELD + ", " + POINT_ID_FIELD + " " +
            "FROM " + TRACK_POINTS_TABLE_NAME + " " +
            "UNION ALL " +
            "SELECT " + ID_FIELD + ", " +
            "(type * 4 + 2 * " + REFERENCE_POINT_FLAG_FIELD + " + " + SENT_RECEIVED_FLAG_FIELD + ") " +
            "AS type, " +
            DATE_UTC_FIELD + ", " + MESSAGE_FIELD + ", " + ADDRESS_ID_FIELD + ", " +
            POINT_ID_FIELD + " " +
            "FROM " + MESSAGES_TABLE_NAME + " " +
            "WHERE " + MESSAGE_GUID + " != -1" +
            ") AS a " +
            "LEFT JOIN " + POINTS_TABLE_NAME + " AS c ON a." + POINT_ID_FIELD + " = c." + ID_FIELD +
            " " +
            "LEFT JOIN " + HISTORY_SELECTION_TABLE_NAME + " AS b ON " +
            "CAST (strftime('%s', " + DATE_UTC_FIELD + "/1000, 'unixepoch', 'localtime', 'start of day') " +
            "AS INTEGER) = b." + START_OF_DAY_LOCAL_FIELD + " " +
            "ORDER BY " + DATE_UTC_FIELD + " DESC");
    // Produces one row per local day across tracking points and all messages, including those with
    // guid -1; num_points is that day's row count. start_of_day_local is local midnight expressed
    // as seconds on a UTC clock. In a zone two hours ahead of UTC, date_utc_millis 90,000,000
    // (01:00 UTC on day two) is 03:00 local, so the value is 86,400. day_number here is the uncast
    // Julian day of one row of the group, which getHistoryDay later turns back into a Date.
    views.add("CREATE VIEW " +
            HISTORY_BY_DATE_VIEW + " AS SELECT a." + ID_FIELD + " AS " + ID_FIELD + ", " +
            "a." + START_OF_DAY_LOCAL_FIELD + " AS " + START_OF_DAY_LOCAL_FIELD + ", " +
            "julianday(" + DATE_UTC_FIELD + "/1000.0, 'unixepoch') AS " +
            JULIAN_DAY_NUMBER_FIELD + ", " +
            NUM_POINTS_FIELD + ", " +
            "coalesce(is_selected, 1)" + " AS " + IS_SELECTED_FIELD + ", " +
            NAME_FIELD + " " +
            "FROM (SELECT " + ID_FIELD + ", " + START_OF_DAY_LOCAL_FIELD + ", " +
            DATE_UTC_FIELD + ", " +
            "count(" + ID_FIELD + ") AS " + NUM_POINTS_FIELD + " " +
            "FROM (SELECT " + ID_FIELD + ", " +
            "CAST (strftime('%s', " + DATE_UTC_FIELD + "/1000, 'unixepoch', 'localtime', " +
            "'start of day') AS INTEGER) AS " + START_OF_DAY_LOCAL_FIELD + ", " +
            DATE_UTC_FIELD + " " +
            "FROM " + TRACK_POINTS_TABLE_NAME + " " +
            "UNION ALL " +
            "SELECT " + ID_FIELD + ", " +
            "CAST (strftime('%s', " + DATE_UTC_FIELD + "/1000, 'unixepoch', 'localtime', " +
            "'start of day') AS INTEGER) AS " + START_OF_DAY_LOCAL_FIELD + ", " +
            DATE_UTC_FIELD + " " +
            "FROM " + MESSAGES_TABLE_NAME +
            ") " +
            "GROUP BY " + START_OF_DAY_LOCAL_FIELD +
            ") AS a " +
            "LEFT JOIN " + HISTORY_SELECTION_TABLE_NAME + " AS b ON " + "a." +
            START_OF_DAY_LOCAL_FIELD + " = b." + START_OF_DAY_LOCAL_FIELD + " " +
            "LEFT JOIN " + HISTORY_NAMES_TABLE_NAME + " AS c ON " + "a." +
            START_OF_DAY_LOCAL_FIELD + " = c." + START_OF_DAY_LOCAL_FIELD + " " +
            "ORDER BY " + DATE_UTC_FIELD + " DESC");
    // Uses the same type encoding as HISTORY_VIEW: messages become type * 4 + 2 * reference flag +
    // sent flag, and tracking points become type + 24. Unlike HISTORY_VIEW, this keeps messages
    // whose guid is -1. Tracking points keep their session id, while messages get NULL. Rows run
    // oldest first, and a day with no history_selection row counts as selected through
    // coalesce(is_selected, 1).
    views.add("CREATE VIEW " + HISTORY_MBR_VIEW + " AS " +
            "SELECT a." + ID_FIELD + " AS " + ID_FIELD + ", " +
            TYPE_FIELD + ", " +
            POINTS_LAT_FIELD + ", " + POINTS_LON_FIELD + ", " + TRACKING_SESSION_ID_FIELD +
            ", " +
            "coalesce(is_selected, 1)" + " AS " + IS_SELECTED_FIELD + " " +
            "FROM (SELECT " + ID_FIELD + ", " +
            "(type + 24) AS type, " +
            DATE_UTC_FIELD + ", " + POINT_ID_FIELD + ", " + TRACKING_SESSION_ID_FIELD + " " +
            "FROM " + TRACK_POINTS_TABLE_NAME + " " +
            "UNION ALL " +
            "SELECT " + ID_FIELD + ", " +
            "(type * 4 + 2 * " + REFERENCE_POINT_FLAG_FIELD + " + " + SENT_RECEIVED_FLAG_FIELD + ") " +
            "AS type, " +
            DATE_UTC_FIELD + ", " + POINT_ID_FIELD + ", " + "NULL AS " +
            TRACKING_SESSION_ID_FIELD + " " +
            "FROM " + MESSAGES_TABLE_NAME +
            ") AS a " +
            "LEFT JOIN " + POINTS_TABLE_NAME + " AS c ON a." + POINT_ID_FIELD + " = c." + ID_FIELD +
            " " +
            "LEFT JOIN " + HISTORY_SELECTION_TABLE_NAME + " AS b ON " +
            "CAST (strftime('%s', " + DATE_UTC_FIELD + "/1000, 'unixepoch', 'localtime', 'start of day') " +
            "AS INTEGER) = b." + START_OF_DAY_LOCAL_FIELD + " " +
            "ORDER BY " + DATE_UTC_FIELD);

    CREATE_VIEWS = Collections.unmodifiableList(views);

    map = new HashMap<>();

    // Serves the per-thread message queries, which filter on address_id and sort by date.
    map.put(ADDRESS_ID_INDEX, "CREATE INDEX " + ADDRESS_ID_INDEX +
            " ON " + MESSAGES_TABLE_NAME + " (" + ADDRESS_ID_FIELD + " ASC, " +
            DATE_UTC_FIELD + " DESC)");

    // A recipient can appear only once in each group.
    map.put(GROUP_ADDRESS_INDEX, "CREATE UNIQUE INDEX " + GROUP_ADDRESS_INDEX +
            " ON " + GROUPS_TABLE_NAME + " (" + GROUP_ID_FIELD + ", " +
            ADDRESS_ID_FIELD + ")");

    CREATE_INDICES = Collections.unmodifiableMap(map);

    map = new HashMap<>();

    // Deleting a message removes its row in the points table as well. Rows with a NULL point_id
    // skip the delete.
    map.put(MESSAGE_DELETE_CASCADE_TRIGGER,
            "CREATE TRIGGER IF NOT EXISTS " +
                    MESSAGE_DELETE_CASCADE_TRIGGER +
                    " AFTER DELETE ON " +
                    MESSAGES_TABLE_NAME + " FOR EACH ROW WHEN OLD." + POINT_ID_FIELD + " IS NOT NULL BEGIN" +
                    " DELETE FROM " + POINTS_TABLE_NAME + " WHERE " + ID_FIELD + " = OLD." + POINT_ID_FIELD +
                    ";" +
                    " END");

    // Deleting a tracking point removes its points row the same way.
    map.put(TRACKING_POINT_DELETE_CASCADE_TRIGGER,
            "CREATE TRIGGER IF NOT EXISTS " +
                    TRACKING_POINT_DELETE_CASCADE_TRIGGER +
                    " AFTER DELETE ON " +
                    TRACK_POINTS_TABLE_NAME + " FOR EACH ROW WHEN OLD." + POINT_ID_FIELD + " IS NOT NULL BEGIN" +
                    " DELETE FROM " + POINTS_TABLE_NAME + " WHERE " + ID_FIELD + " = OLD." + POINT_ID_FIELD +
                    ";" +
                    " END");

    // Fires after each deleted messages row. It removes group membership rows whose group id no
    // longer has a recipients row. It also removes conversation settings whose address_id no
    // longer has any message.
    map.put(RECIPIENT_DELETE_CASCADE_TRIGGER,
            "CREATE TRIGGER IF NOT EXISTS " +
                    RECIPIENT_DELETE_CASCADE_TRIGGER +
                    " AFTER DELETE ON " +
                    MESSAGES_TABLE_NAME + " BEGIN" +
                    " DELETE FROM " + GROUPS_TABLE_NAME + " WHERE " +
                    GROUP_ID_FIELD + " NOT IN (SELECT " +
                    ID_FIELD + " FROM " + RECIPIENTS_TABLE_NAME + ");" +
                    " DELETE FROM " + CONVERSATION_SETTINGS_TABLE_NAME + " WHERE " +
                    ADDRESS_ID_FIELD + " NOT IN (SELECT " +
                    ADDRESS_ID_FIELD + " FROM " + MESSAGES_TABLE_NAME + " GROUP BY " + ADDRESS_ID_FIELD + ");" +
                    " END");

    CREATE_TRIGGERS = Collections.unmodifiableMap(map);

    List<String> drop = new ArrayList<>();

    drop.add("DROP TABLE IF EXISTS " + MESSAGES_TABLE_NAME);
    drop.add("DROP TABLE IF EXISTS " + TRACK_POINTS_TABLE_NAME);
    drop.add("DROP TABLE IF EXISTS " + POINTS_TABLE_NAME);
    drop.add("DROP TABLE IF EXISTS " + VERSION_TABLE_NAME);
    drop.add("DROP TABLE IF EXISTS " + QUICKTEXT_MESSAGES_TABLE_NAME);
    drop.add("DROP TABLE IF EXISTS " + RECIPIENTS_TABLE_NAME);
    drop.add("DROP TABLE IF EXISTS " + GROUPS_TABLE_NAME);
    drop.add("DROP TABLE IF EXISTS " + HISTORY_SELECTION_TABLE_NAME);
    drop.add("DROP TABLE IF EXISTS " + HISTORY_NAMES_TABLE_NAME);
    drop.add("DROP TABLE IF EXISTS " + TRACKING_SESSIONS_TABLE_NAME);
    drop.add("DROP TABLE IF EXISTS " + SYNCED_CONTACTS_TABLE_NAME);
    drop.add("DROP TABLE IF EXISTS " + SYNCED_ADDRESSES_TABLE_NAME);
    drop.add("DROP TABLE IF EXISTS " + SYNC_HISTORY_TABLE_NAME);
    drop.add("DROP TABLE IF EXISTS " + CONVERSATION_SETTINGS_TABLE_NAME);

    DROP_TABLES = Collections.unmodifiableList(drop);

    drop = new ArrayList<>();

    drop.add("DROP VIEW IF EXISTS " + MESSAGES_VIEW);
    drop.add("DROP VIEW IF EXISTS " + CONVERSATIONS_VIEW);
    drop.add("DROP VIEW IF EXISTS " + RECIPIENTS_VIEW);
    drop.add("DROP VIEW IF EXISTS " + TRACK_POINTS_VIEW);
    drop.add("DROP VIEW IF EXISTS " + HISTORY_VIEW);
    drop.add("DROP VIEW IF EXISTS " + HISTORY_BY_DATE_VIEW);
    drop.add("DROP VIEW IF EXISTS " + HISTORY_MBR_VIEW);

    DROP_VIEWS = Collections.unmodifiableList(drop);

    drop = new ArrayList<>();

    drop.add("DROP INDEX IF EXISTS " + ADDRESS_ID_INDEX);
    drop.add("DROP INDEX IF EXISTS " + GROUP_ADDRESS_INDEX);

    DROP_INDICES = Collections.unmodifiableList(drop);

    drop = new ArrayList<>();

    drop.add("DROP TRIGGER IF EXISTS " + MESSAGE_DELETE_CASCADE_TRIGGER);
    drop.add("DROP TRIGGER IF EXISTS " + TRACKING_POINT_DELETE_CASCADE_TRIGGER);
    drop.add("DROP TRIGGER IF EXISTS " + RECIPIENT_DELETE_CASCADE_TRIGGER);

    DROP_TRIGGERS = Collections.unmodifiableList(drop);
}

private SQLiteDatabase m_db = null;
private long m_dbReferenceCount = 0;

private Context m_context;

private final RecipientFactory m_recipientFactory = new RecipientFactory();

/**
 * Starts at the current schema version. onUpgrade overwrites it as steps run, and its final value
 * is what gets written to the version table and user_version.
 */
private int m_version = MessagesDatabase.VERSION_ADDED_THREAD_LOCATION;

/**
 * DatabaseHelper extends {@link SQLiteOpenHelper} to manage creating and upgrading the
 * messages/tracking database. All methods assume they are always called with the instance intrinsic
 * lock and thus are thread-safe.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{

/**
 * No cursor factory is passed, so queries return the default SQLiteCursor, which callers here cast
 * to.
 */
public DatabaseHelper(Context context, String name, int version)
{
    super(context, name, null, version);
}

/**
 * Creates all tables, views, indices and triggers to prepare the database.
 * It also creates the version table and updates the database version.
 *
 * @param db The database being created.
 *
 * @see SQLiteOpenHelper#onCreate(SQLiteDatabase)
 */
@Override
public void onCreate(SQLiteDatabase db)
{
    // Tables come first because views, indices and triggers refer to them. The map's iteration
    // order is unspecified, so no table statement may rely on another table being created before
    // it.
    for (String statement : CREATE_TABLES.values()) {
        db.execSQL(statement);
    }

    // Views are created in list order, so a view that selects from another view must come later in
    // CREATE_VIEWS.
    for (String statement : CREATE_VIEWS) {
        db.execSQL(statement);
    }

    for (String statement : CREATE_INDICES.values()) {
        db.execSQL(statement);
    }

    for (String statement : CREATE_TRIGGERS.values()) {
        db.execSQL(statement);
    }

    // The version table holds a single row with the schema version; onUpgrade deletes it and
    // writes it again.
    ContentValues cv = new ContentValues();

    cv.put(VERSION_FIELD, getVersion(MessagesDatabase.this));

    db.insert(VERSION_TABLE_NAME, null, cv);

    db.setVersion(getVersion(MessagesDatabase.this));
}

@Override
public void onOpen(SQLiteDatabase db)
{
    // Runs on every open, after onCreate or onUpgrade, so views, indices and triggers are always
    // rebuilt from the current statements even when the version is unchanged.
    MessagesDatabase.this.recreateSchemaObjects(db);
}

/**
 * Handles database version upgrades.
 *
 * @see SQLiteOpenHelper#onUpgrade(SQLiteDatabase, int, int)
 */
@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
{
    Timber.i("upgrading from %d to %d", oldVersion, newVersion);

    // Each step runs only when oldVersion equals its source version, and then increments it. A
    // database at any older version therefore passes through every later step in order. The steps
    // up to VERSION_CHANGED_TEMP_RECIPIENT also record their progress in m_version with
    // setVersion.
    if (oldVersion == VERSION_PRE_TRACKING_TYPE) {
        // added tracking point type to support added tracking point type field
        db.execSQL("ALTER TABLE " + TRACK_POINTS_TABLE_NAME +
                " ADD COLUMN " + TYPE_FIELD + " INTEGER NOT NULL DEFAULT(0)");

        db.execSQL("ALTER TABLE " + MESSAGES_TABLE_NAME +
                " ADD COLUMN " + TYPE_FIELD + " INTEGER NOT NULL DEFAULT(0)");

        oldVersion++;
        setVersion(MessagesDatabase.this, oldVersion);
    }

    if (oldVersion == VERSION_ADDED_TRACKING_TYPE) {
        ContentValues values = new ContentValues();

        // Gives existing emergency recipients the "__geos__" address that getSelfRecipientId and
        // cleanupRecipients look up.
        values.put(ADDRESS_FIELD, "__geos__");

        db.update(RECIPIENTS_TABLE_NAME, values,
                IS_EMERGENCY_RECIPIENT_FIELD + " = 1", null);

        oldVersion++;
        setVersion(MessagesDatabase.this, oldVersion);
    }

    if (oldVersion == VERSION_CHANGED_SOS_RECIPIENT) {
        db.execSQL("CREATE TABLE " + TEMP_RECIPIENTS_TABLE_NAME +
                " (" + ADDRESS_FIELD + " TEXT NOT NULL, " +
                ADDRESS_CODE_FIELD + " INTEGER NOT NULL)");

        oldVersion++;
        setVersion(MessagesDatabase.this, oldVersion);
    }

    if (oldVersion == VERSION_CHANGED_TEMP_RECIPIENT) {
        db.execSQL("ALTER TABLE " + MESSAGES_TABLE_NAME +
                " ADD COLUMN " + MESSAGE_GUID + " INTEGER");

        oldVersion++;
        setVersion(MessagesDatabase.this, oldVersion);
    }

    if (oldVersion == VERSION_ADDED_MESSAGE_GUID) {
        db.execSQL("ALTER TABLE " + MESSAGES_TABLE_NAME +
                " ADD COLUMN " + TRANSMIT_STATE_FLAG_FIELD +
                " BOOLEAN NOT NULL DEFAULT(0)");

        oldVersion++;
    }

    if (oldVersion == VERSION_ADDED_MESSAGE_TRANSMIT_STATE_FLAG) {
        // The sync tables did not exist before this version, so the current create statements are
        // used as they are.
        db.execSQL(CREATE_TABLES.get(SYNCED_CONTACTS_TABLE_NAME));
        db.execSQL(CREATE_TABLES.get(SYNCED_ADDRESSES_TABLE_NAME));

        oldVersion++;
    }

    if (oldVersion == VERSION_ADDED_INREACH_SYNC_CONTACTS) {
        db.execSQL("ALTER TABLE " + QUICKTEXT_MESSAGES_TABLE_NAME +
                " ADD COLUMN " + IMEI_FIELD + " INTEGER");

        db.execSQL("ALTER TABLE " + QUICKTEXT_MESSAGES_TABLE_NAME +
                " ADD COLUMN " + QUICKTEXT_ORDER_FIELD + " INTEGER");

        db.execSQL("ALTER TABLE " + QUICKTEXT_MESSAGES_TABLE_NAME +
                " ADD COLUMN " + QUICKTEXT_SOURCE_FIELD +
                " INTEGER NOT NULL DEFAULT(0)");

        db.execSQL(CREATE_TABLES.get(SYNC_HISTORY_TABLE_NAME));

        oldVersion++;
    }

    if (oldVersion == VERSION_ADDED_INREACH_SOURCED_QUICKTEXTS) {
        db.execSQL("ALTER TABLE " + MESSAGES_TABLE_NAME +
                " ADD COLUMN " + CANCELED_STATE_FLAG_FIELD +
                " BOOLEAN NOT NULL DEFAULT(0)");

        oldVersion++;
    }

    if (oldVersion == VERSION_ADDED_MESSAGE_IS_CANCELED_FLAG) {
        db.execSQL("ALTER TABLE " + MESSAGES_TABLE_NAME +
                " ADD COLUMN " + SHOULD_HAVE_LOCATION_FIELD +
                " BOOLEAN NOT NULL DEFAULT(1)");

        oldVersion++;
    }

    if (oldVersion == VERSION_ADDED_SHOULD_HAVE_LOCATION) {
        db.execSQL(CREATE_TABLES.get(CONVERSATION_SETTINGS_TABLE_NAME));

        oldVersion++;
    }

    setVersion(MessagesDatabase.this, oldVersion);

    // Reached when the step chain did not end at newVersion, for example for a stored version
    // below VERSION_PRE_TRACKING_TYPE. Every listed table is dropped in one transaction and
    // onCreate builds the current schema empty. A failing drop is logged and rolled back, and
    // onCreate still runs.
    if (oldVersion != newVersion) {
        try {
            db.beginTransaction();

            for (String statement : DROP_TABLES) {
                db.execSQL(statement);
            }

            db.setTransactionSuccessful();
        }
        catch (Exception e) {
            Timber.e(e, "Failed to Upgrade Database");
        }
        finally {
            db.endTransaction();
        }

        // Set before onCreate, so onCreate writes newVersion into the version table.
        setVersion(MessagesDatabase.this, newVersion);

        try {
            // create tables
            onCreate(db);
        }
        catch (SQLException e) {
            Timber.e(e, "Failed to Create Database After Upgrade");
        }
    }

    // Rewrites the version table as a single row holding the version in m_version, and mirrors
    // that value into user_version.
    ContentValues values = new ContentValues();

    values.put(VERSION_FIELD, getVersion(MessagesDatabase.this));

    db.delete(VERSION_TABLE_NAME, null, null);
    db.insert(VERSION_TABLE_NAME, null, values);

    db.setVersion(getVersion(MessagesDatabase.this));

    // Views are rebuilt after the steps so that they see the columns the steps added.
    MessagesDatabase.this.recreateSchemaObjects(db);
}

}

/**
 * Columns are looked up by name, so the cursor must include _id, date_utc_millis, status,
 * session_id, type and all six location columns, or getColumnIndexOrThrow throws. Bit 0 of the
 * flags carries the status column.
 */
public static TrackPoint trackingPointFromCursor(Cursor c)
{
    final long id = c.getLong(c.getColumnIndexOrThrow(MessagesDatabase.ID_FIELD));
    final Date date = new Date(c.getLong(c.getColumnIndexOrThrow(MessagesDatabase.DATE_UTC_FIELD)));
    final Location location = locationFromCursor(c);
    final boolean status = 0 != c.getInt(c.getColumnIndexOrThrow(MessagesDatabase.STATUS_FIELD));
    final long sid = c.getLong(c.getColumnIndexOrThrow(MessagesDatabase.TRACKING_SESSION_ID_FIELD));
    final int type = c.getInt(c.getColumnIndexOrThrow(MessagesDatabase.TYPE_FIELD));

    final BitSet flags = TrackPoint.createFlags();
    flags.set(0, status);

    TrackPoint p = new TrackPoint(date, flags, type, location);
    p.setId(id);
    p.setSessionId(sid);
    return p;
}

/**
 * Double-checked locking on the class. Only the application context is kept, so the singleton
 * never holds an Activity.
 */
public static MessagesDatabase getInstance(Context context)
{
    if (null == ms_instance) {
        synchronized (MessagesDatabase.class) {
            if (null == ms_instance) {
                ms_instance = new MessagesDatabase(context.getApplicationContext());
            }
        }
    }

    return ms_instance;
}

/**
 * Throws if any location column is missing. Once set, Location reports speed, bearing, altitude
 * and accuracy as present.
 */
public static Location locationFromCursor(Cursor c) {
    final double lat = c.getDouble(c.getColumnIndexOrThrow(MessagesDatabase.POINTS_LAT_FIELD));
    final double lon = c.getDouble(c.getColumnIndexOrThrow(MessagesDatabase.POINTS_LON_FIELD));
    final float speed = c.getFloat(c.getColumnIndexOrThrow(MessagesDatabase.POINTS_SPEED_FIELD));
    final float bearing = c.getFloat(c.getColumnIndexOrThrow(MessagesDatabase.POINTS_BEARING_FIELD));
    final float altitude = c.getFloat(c.getColumnIndexOrThrow(MessagesDatabase.POINTS_ALTITUDE_FIELD));
    final float accuracy = c.getFloat(c.getColumnIndexOrThrow(MessagesDatabase.POINTS_ACCURACY_FIELD));

    Location location = new Location("MessagesDatabase");

    location.setLatitude(lat);
    location.setLongitude(lon);
    location.setSpeed(speed);
    location.setBearing(bearing);
    location.setAltitude(altitude);
    location.setAccuracy(accuracy);

    return location;
}

/**
 * Builds the columns that insertMessage and updateMessage share. read_flag stores the inverse of
 * isUnread. Null text is left out: on insert the text stays NULL and the row is hidden from
 * MESSAGES_VIEW, and on update the stored text is kept. A null date becomes the current time.
 * point_id is not set here.
 */
public static ContentValues messageToValues(Message2 message)
{
    ContentValues values = new ContentValues();

    values.put(ADDRESS_ID_FIELD, message.getAddressId());
    values.put(SENT_RECEIVED_FLAG_FIELD, message.isSentReceived());
    values.put(STATUS_FIELD, message.getStatus());
    values.put(CANCELED_STATE_FLAG_FIELD, message.isCanceled());
    values.put(READ_FLAG_FIELD, !message.isUnread());
    values.put(REFERENCE_POINT_FLAG_FIELD, message.isReferencePoint());
    values.put(TRANSMIT_STATE_FLAG_FIELD, message.isSending());
    values.put(TYPE_FIELD, message.getMessageType());
    values.put(MESSAGE_GUID, message.getMessageGuid());
    values.put(SHOULD_HAVE_LOCATION_FIELD, message.getShouldHaveLocation());

    if (null != message.getText()) {
        values.put(MESSAGE_FIELD, message.getText());
    }

    if (null != message.getDate()) {
        values.put(DATE_UTC_FIELD, message.getDate().getTime());
    }
    else {
        values.put(DATE_UTC_FIELD, new Date().getTime());
    }

    return values;
}

public MessagesDatabase(Context context) {
    m_context = context;
}

public static int getVersion(MessagesDatabase messengerDb) {
    return messengerDb.m_version;
}

public static void setVersion(MessagesDatabase messengerDb, int version) {
    messengerDb.m_version = version;
}

public static void recreateSchemaFor(MessagesDatabase messengerDb, SQLiteDatabase db) {
    messengerDb.recreateSchemaObjects(db);
}

public static Map getCreateIndices() {
    return CREATE_INDICES;
}

public static Map getCreateTables() {
    return CREATE_TABLES;
}

public static Map getCreateTriggers() {
    return CREATE_TRIGGERS;
}

public static List getCreateViews() {
    return CREATE_VIEWS;
}

public static List getDropTables() {
    return DROP_TABLES;
}

/**
 * Each call adds one reference, which must be matched by release.
 */
public static MessagesDatabase openInstance(Context context) {
    MessagesDatabase dbi = MessagesDatabase.getInstance(context);

    dbi.open();

    return dbi;
}

/**
 * See {@link SQLiteDatabase#rawQuery(String, String[])}.
 *
 * @throws IllegalStateException if not open
 */
public synchronized Cursor rawQuery(String sql, String[] selectionArgs) {
    // The returned cursor belongs to the caller, who must close it.
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    return m_db.rawQuery(sql, selectionArgs);
}

/**
 * Gets the ID of a recipient matching the address of the given {@link Recipient},
 * adding it to the database if necessary.
 *
 * @param r the {@link Recipient} to get or insert into the database
 *
 * @return the id of the individual {@link Recipient} in the database (not necessarily a group
 * id)
 */
public synchronized long getOrInsertRecipientId(Recipient r)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    long id = -1;
    Cursor c = null;
    String address = r.getAddress();

    try {
        // A type 0 address longer than ten characters also matches a stored address equal to its
        // last ten characters: "+12075550100" also finds "2075550100".
        if (0 == r.getType() && address.length() > 10) {
            // Longer phone numbers also match on their last ten digits.
            c = m_db.query(RECIPIENTS_TABLE_NAME, new String[] { ID_FIELD },
                    ADDRESS_FIELD + "=? OR " + ADDRESS_FIELD + "=?",
                    new String[] { address, address.substring(address.length() - 10) }, null, null,
                    null);
        }
        else {
            // LIKE compares ASCII letters without regard to case.
            c = m_db.query(RECIPIENTS_TABLE_NAME, new String[] { ID_FIELD },
                    ADDRESS_FIELD + " LIKE ?", new String[] { address }, null, null, null);
        }

        if (c.moveToFirst()) {
            id = c.getLong(c.getColumnIndexOrThrow(ID_FIELD));
            r.setId(id);
        }
    }
    catch (Exception e) {
        // A failed query is only logged. id stays -1, so a new recipient row is inserted below.
        e.printStackTrace();
    }
    finally {
        if (null != c) {
            c.close();
        }
    }

    if (-1 == id) {
        ContentValues values = new ContentValues();

        if (null != r.getContactUri()) {
            values.put(CONTACT_URI_FIELD, r.getContactUri().toString());
        }

        values.put(ADDRESS_FIELD, r.getAddress());

        values.put(IS_EMERGENCY_RECIPIENT_FIELD, r.isEmergency() ? 1 : 0);

        id = m_db.insert(RECIPIENTS_TABLE_NAME, null, values);

        // The id is set on the recipient even when it is -1, before the exception is thrown.
        r.setId(id);

        if (-1 == id) {
            throw new SQLException("SQLite error while inserting a new recipient");
        }
    }

    return id;
}

/**
 * Convenience method that queries the tracking table and gets all {@link TrackPoint} instances
 * grouped into sessions.
 *
 * @return list of sessions
 */
public List getTrackingSessionList()
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    // An IOException from closing the session cursor is ignored, and the sessions already read are
    // still returned.
    TrackingSessions.SessionCursor c = TrackingSessions.queryOverview(m_db);
    try {
        return c.getSessions();
    }
    finally {
        try {
            c.close();
        }
        catch (IOException e) {
        }
    }
}

/**
 * Gets the ID of the destination group of the list of recipients provided, adding
 * the group to the database as necessary.
 *
 * @param recipients a list of recipients
 *
 * @return the id of the group
 */
public synchronized long getOrCreateGroupId(ArrayList<Recipient> recipients)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    if (null == recipients) {
        throw new IllegalArgumentException();
    }

    long id = -1;

    // A single recipient is its own conversation id, and no group row is created.
    if (1 == recipients.size()) {
        return getOrInsertRecipientId(recipients.get(0));
    }

    String sql = "";
    int count = 0;
    boolean first = true;

    for (Recipient recipient : recipients) {
        long recipientId = getOrInsertRecipientId(recipient);

        if (-1 == recipientId) {
            continue;
        }

        if (!first) {
            sql += " INTERSECT ";
        }

        // Builds "SELECT group_id FROM groups WHERE address_id = A INTERSECT SELECT ... = B",
        // which yields the groups that contain every recipient. The ids are longs from the
        // database, concatenated directly.
        sql += " SELECT " + GROUP_ID_FIELD + " FROM "
                + GROUPS_TABLE_NAME + " WHERE " + ADDRESS_ID_FIELD +
                " = " + recipientId + " ";

        count++;
        first = false;
    }

    // HAVING count(...) = count keeps only groups with exactly as many member rows as recipients
    // matched. So a group of A, B and C is not reused when asking for A and B, even though the
    // INTERSECT finds it.
    sql = "SELECT a." + GROUP_ID_FIELD + " AS " + GROUP_ID_FIELD
            + " FROM (" + sql + ") AS a, " +
            GROUPS_TABLE_NAME + " AS b" + " WHERE a." + GROUP_ID_FIELD +
            " = b." + GROUP_ID_FIELD +
            " GROUP BY b." + GROUP_ID_FIELD + " HAVING count(b." +
            GROUP_ID_FIELD + ") = " +
            Integer.toString(count);

    Cursor c = null;

    try {
        c = m_db.rawQuery(sql, null);

        if (c.moveToFirst()) {
            // existing set of participants
            // return existing group id

            id = c.getLong(c.getColumnIndexOrThrow(GROUP_ID_FIELD));
        }
        else {
            // A new group is a recipients row with NULL contact_uri and NULL address, which is how
            // RECIPIENTS_VIEW tells groups apart. Passing the address column as the null-column
            // hack lets insert add a row with no values. The row's new id becomes the group id.
            id = m_db.insertOrThrow(RECIPIENTS_TABLE_NAME, ADDRESS_FIELD, null);

            // Each recipient was already stored by the loop above, so this call returns the stored
            // id rather than inserting again.
            for (Recipient recipient : recipients) {
                long recipientId = getOrInsertRecipientId(recipient);

                ContentValues values = new ContentValues();

                values.put(GROUP_ID_FIELD, id);
                values.put(ADDRESS_ID_FIELD, recipientId);

                // The unique index on (group_id, address_id) makes a repeated recipient's second
                // row fail; insert returns -1 instead of throwing.
                m_db.insert(GROUPS_TABLE_NAME, null, values);
            }
        }
    }
    finally {
        if (null != c) {
            c.close();
        }
    }

    return id;
}

/**
 * Gets the contact_id for a synced address or null if no match found.
 *
 * @param accountImei   the imei for the sync account
 * @param addressType   the address type being looked up (i.e. phone number)
 * @param addressValue  the address's value (i.e. the phone number)
 *
 * @return
 *      Returns the matching contact_id or null if no match found.
 *
 * @throws IllegalStateException
 *      if the database isn't opened.
 */
public synchronized Integer findContactIdByAddress(
        long accountImei,
        int addressType,
        String addressValue) {

    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    Integer contactId = null;

    String[] columns = new String[] {CONTACT_ID_FIELD};
    String selection = ACCOUNT_IMEI_FIELD + " = ? AND " +
            ADDRESS_TYPE_FIELD + " = ? AND " +
            ADDRESS_VALUE_FIELD + " = ?";

    String accountImeiStr = Long.toString(accountImei);
    String addressTypeStr = Integer.toString(addressType);
    String[] selectionArgs = new String[] {accountImeiStr, addressTypeStr, addressValue};
    Cursor cursor = m_db.query(SYNCED_ADDRESSES_TABLE_NAME,
            columns,
            selection,
            selectionArgs,
            null,
            null,
            null);
    if (null != cursor) {
        try {
            if (cursor.moveToFirst()) {
                contactId = cursor.getInt(0);
            }
        }
        finally {
            cursor.close();
        }
    }

    return contactId;
}

/**
 * Associates an address with an address code by adding it to the temp recipients table.
 *
 * @param address       the address to associate (i.e. a phone number)
 * @param addressCode   the address code to associate with that address (i.e. 27).
 *
 * @return
 *      Returns true if successful otherwise false.
 */
public synchronized boolean setTempAddressCode(
        String address,
        int addressCode)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    if ((null == address) || (0 == address.length())) {
        throw new IllegalArgumentException("Address invalid");
    }

    boolean successful = true;

    // -1 means no row exists. An existing row is updated only when its code differs, and the
    // method still returns true when the code is unchanged.
    int currentAddressCode = getTempAddressCode(address);

    if (-1 != currentAddressCode) {

        if (currentAddressCode != addressCode) {
            successful = updateTempRecipientCode(address, addressCode);
        }
    }
    else {
        ContentValues values = new ContentValues();

        values.put(ADDRESS_FIELD, address);
        values.put(ADDRESS_CODE_FIELD, addressCode);

        long row = m_db.insert(TEMP_RECIPIENTS_TABLE_NAME, null, values);
        if (-1 == row) {
            successful = false;
        }
    }

    return successful;
}

public synchronized String findContactNameByAddress(String address) {

    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    String name = null;

    String[] columns = new String[] {FIRST_NAME_FIELD, LAST_NAME_FIELD};
    String selection = EMAIL_FIELD + " = ? OR " +
            PHONE_FIELD + " = ? OR " +
            INREACH_FIELD + " = ? ";
    String[] selectionArgs = new String[] {address, address, address};

    Cursor cursor = m_db.query(SYNCED_CONTACTS_TABLE_NAME, columns, selection, selectionArgs,
            null, null, null);
    if (null != cursor) {
        try {
            if (cursor.moveToFirst()) {
                String firstName = cursor.getString(0);
                String lastName = cursor.getString(1);

                name = firstName + " " + lastName;
            }
        }
        finally {
            cursor.close();
        }
    }

    return name;
}

/**
 * Inserts a {@link TrackPoint} into the tracking point table and sets its new row id.
 *
 * @param point the tracking point to insert
 *
 * @return the row id of the new tracking point, or -1 if insertion was unsuccessful
 * @throws IllegalStateException if not opened
 */
public synchronized long insertTrackingPoint(TrackPoint point)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    ContentValues values = new ContentValues();

    values.put(DATE_UTC_FIELD, point.getDate().getTime());
    values.put(STATUS_FIELD, point.getFlags().get(0));
    // insertPoint returns null for a location at exactly 0,0. Because point_id is NOT NULL in
    // tracking_points, the insert then fails, and -1 is returned and set as the point's id.
    values.put(POINT_ID_FIELD, insertPoint(point.getLocation()));

    // A session id of -1 leaves session_id NULL.
    if (-1 != point.getSessionId()) {
        values.put(TRACKING_SESSION_ID_FIELD, point.getSessionId());
    }

    values.put(TYPE_FIELD, point.getPointType());

    long id = m_db.insert(TRACK_POINTS_TABLE_NAME, null, values);

    point.setId(id);

    return id;
}

public synchronized String findContactNameById(long id)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    String name = null;

    String[] columns = new String[] {FIRST_NAME_FIELD, LAST_NAME_FIELD};
    String selection = CONTACT_ID_FIELD + " = ? ";
    String[] selectionArgs = new String[] { Long.toString(id) };
    Cursor cursor = m_db.query(SYNCED_CONTACTS_TABLE_NAME, columns, selection, selectionArgs,
            null, null, null);
    if (null != cursor) {

        try {
            if (cursor.moveToFirst()) {
                String firstName = cursor.getString(0);
                String lastName = cursor.getString(1);

                name = firstName + " " + lastName;
            }
        }
        finally {
            cursor.close();
        }
    }

    return name;
}

/**
 * Opens the backing {@link android.database.sqlite.SQLiteDatabase}. This is implemented
 * using a reference count which can leak the backing database at worst, so call
 * {@link #release()} for every open to avoid resource leaks.
 *
 * @throws SQLiteException if the database could not be opened
 */
public final synchronized void open()
{
    // Only the first reference opens the database; later calls only raise the count.
    final boolean opened = (0 == m_dbReferenceCount);

    if (opened) {
        // A zero count while a handle is still held is treated as an error.
        if (null != m_db) {
            throw new SQLiteException("Database already opened");
        }

        SQLiteOpenHelper helper = new DatabaseHelper(m_context, DATABASE_NAME,
                DATABASE_VERSION);

        try {
            // getWritableDatabase runs onCreate or onUpgrade on this helper and then onOpen. Any
            // failure is logged and reported as SQLiteException below.
            m_db = helper.getWritableDatabase();
        }
        catch (Exception e) {
            m_db = null;
            e.printStackTrace();
        }

        if (null == m_db) {
            throw new SQLiteException("Failed to open database");
        }

        // This extra reference is released by releaseDatabase just before the close.
        m_db.acquireReference();
    }

    ++m_dbReferenceCount;
}

/**
 * Not synchronized; it only checks whether a handle is held.
 */
public final boolean isOpen()
{
    return null != m_db;
}

/**
 * Returns a {@link com.zendevan.datacore.messaging.Conversation} with the given thread id.
 *
 * @param threadId the thread ID to retrieve messages from
 *
 * @return the list of messages corresponding to the specified thread
 */
public synchronized Conversation getConversation(long threadId)
{
    ArrayList<Message2> messages = new ArrayList<>();
    ArrayList<Recipient> recipients = getRecipients(threadId);
    MessageCursor c = null;

    try {
        c = queryMessagesCursor(threadId);

        if (c.moveToFirst()) {
            do {
                messages.add(c.getMessage());

                c.moveToNext();
            }
            while (!c.isAfterLast());
        }
    }
    finally {
        if (null != c && !c.isClosed()) {
            c.close();
        }
    }

    return new Conversation(threadId, recipients, messages);
}

/**
 * Returns the address id of the {@link Recipient} with the passed in address.
 *
 * @param address a String representing the address of the {@link Recipient}
 *
 * @return an address id, or -1 if no such address is found
 *
 * @throws IllegalStateException if not opened
 */
public synchronized long findRecipientIdByAddress(String address)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    if ((null == address) || (0 == address.length())) {
        throw new IllegalArgumentException("Address invalid");
    }

    Cursor cursor = null;
    long id = -1;

    try {
        String[] columns = new String[] {ID_FIELD};
        String whereClause = ADDRESS_FIELD + " =? ";
        String[] whereArgs = new String[] {address};

        cursor = m_db.query(RECIPIENTS_TABLE_NAME, columns, whereClause, whereArgs,
                null, null, null);

        if (cursor.moveToFirst()) {
            final int colIdx = cursor.getColumnIndex(ID_FIELD);

            id = cursor.getLong(colIdx);
        }
        else {
            id = -1;
        }
    }
    finally {
        if (null != cursor) {
            cursor.close();
        }
    }

    return id;
}

/**
 * Sets the message flag to a read state.
 *
 * @param messageId      existing message id
 *
 * @throws IllegalStateException
 *              if the database isn't opened
 */
public synchronized void markMessageRead(long messageId, boolean pendingTransmission) {
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    ContentValues values = new ContentValues();
    values.put(READ_FLAG_FIELD, true);
    values.put(TRANSMIT_STATE_FLAG_FIELD, pendingTransmission);

    String whereClause = ID_FIELD + " = ?";
    String[] whereArgs = new String[] {Long.toString(messageId)};
    m_db.update(MESSAGES_TABLE_NAME, values, whereClause, whereArgs);
}

public final synchronized MessageCursor queryMessagesCursor(long threadId)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    // Rows are sorted oldest first. The cursor is already on the first row, and the caller owns
    // and closes it.
    final SQLiteCursor c = (SQLiteCursor) m_db.query(MESSAGES_VIEW, null, ADDRESS_ID_FIELD + "=?",
            new String[]{Long.toString(threadId)}, null, null,
            DATE_UTC_FIELD + " ASC");
    c.moveToFirst();

    return new MessageCursor(c);
}

public synchronized void setHistoryName(long startOfDay, String name)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    // startOfDay arrives in milliseconds while the column holds seconds. INSERT OR REPLACE on the
    // unique start_of_day_local replaces any earlier name.
    m_db.execSQL("INSERT OR REPLACE INTO " + HISTORY_NAMES_TABLE_NAME + " (" +
            START_OF_DAY_LOCAL_FIELD + ", " +
            NAME_FIELD + ") " +
            "VALUES (?, ?)", new String[] { Long.toString(startOfDay / 1000), name });
}

public synchronized ArrayList<Conversation> getNonEmergencyConversations()
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    ArrayList<Conversation> conversations = new ArrayList<>();
    Cursor cursor = null;

    try {
        String[] whereArgs = {"0"};

        // Grouping by address_id collapses duplicates produced by the join, and
        // is_emergency_recipient is bound as "0". Each conversation is then loaded in full with
        // its own queries.
        cursor = queryTable(CONVERSATIONS_VIEW,
                new String[]{ADDRESS_ID_FIELD},
                IS_EMERGENCY_RECIPIENT_FIELD + " = ?",
                whereArgs,
                ADDRESS_ID_FIELD,
                null,
                DATE_UTC_FIELD + " DESC",
                null);

        while (cursor.moveToNext()) {
            conversations.add(getConversation(cursor.getLong(0)));
        }
    }
    finally {
        if (null != cursor && !cursor.isClosed()) {
            cursor.close();
        }
    }

    return conversations;
}

/**
 * Returns the value of the given history date method's query for the given date.
 *
 * @param dateMethod the history date method
 * @param date       the date to pass to the query
 *
 * @return the query result
 */
public synchronized long getLongForHistoryQuery(int dateMethod, Date date)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    String sql = DateMethods.dateMethodSql(dateMethod);
    String[] selectionArgs = { Long.toString(date.getTime()) };

    return DatabaseUtils.longForQuery(m_db, sql, selectionArgs);
}

/**
 * Returns the id of the first recipient that the given factory turns into a recipient of
 * type 9, or -1 if there is none.
 *
 * @param factory factory used to build the recipients
 *
 * @return the recipient id, or -1
 */
public synchronized long findFirstRecipientMatching(RecipientFactory factory)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    Cursor c = null;

    try {
        c = m_db.query(RECIPIENTS_VIEW, new String[] { ID_FIELD, CONTACT_URI_FIELD, ADDRESS_FIELD },
                null, null, null, null, null);

        if (c.moveToFirst()) {
            do {
                long id = c.getLong(0);
                String uriString = c.getString(1);

                Uri contactUri = null != uriString ? Uri.parse(uriString) : null;

                // Every recipient is rebuilt through the factory with type argument 4, and only
                // the first whose resulting type is 9 is returned.
                Recipient recipient = factory.createRecipient(contactUri, c.getString(2), 4, null);

                if (9 == recipient.getType()) {
                    return id;
                }
            }
            while (c.moveToNext());
        }
    }
    finally {
        if (null != c) {
            c.close();
        }
    }

    return -1;
}

/**
 * Drops and recreates all views, indices and triggers.
 *
 * @param db the database to update
 */
public final void recreateSchemaObjects(SQLiteDatabase db)
{
    // All drops and creates run in one transaction. If any statement fails, the error is logged
    // and the transaction rolls back, leaving the previous views, indices and triggers in place.
    // Views are dropped before indices and triggers, and recreated before them.
    try {
        db.beginTransaction();

        for (String statement : DROP_VIEWS) {
            db.execSQL(statement);
        }

        for (String statement : DROP_INDICES) {
            db.execSQL(statement);
        }

        for (String statement : DROP_TRIGGERS) {
            db.execSQL(statement);
        }

        for (String statement : CREATE_VIEWS) {
            db.execSQL(statement);
        }

        for (String statement : CREATE_INDICES.values()) {
            db.execSQL(statement);
        }

        for (String statement : CREATE_TRIGGERS.values()) {
            db.execSQL(statement);
        }

        db.setTransactionSuccessful();
    }
    catch (Exception e) {
        Timber.e(e, "Failed to Upgrade Database");
    }
    finally {
        db.endTransaction();
    }
}

/**
 * Builds the history day starting at the given time from its messages and tracking points.
 *
 * @param startOfDay millisecond timestamp of the start of the local day
 *
 * @return the history day
 */
public HistoryDate getHistoryDay(long startOfDay)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    List items = new ArrayList();

    String name;
    Date date;
    boolean isSelected;

    // This is the same expression the views use for start_of_day_local: local midnight as seconds
    // on a UTC clock. With a zone two hours ahead, date_utc_millis 90,000,000 gives 86,400.
    String startOfDayLocal = "CAST (strftime('%s', " + DATE_UTC_FIELD +
            "/1000, 'unixepoch', 'localtime', 'start of day') AS INTEGER)";
    // Maps that local midnight back to a real UTC instant: with a zone two hours ahead, 86,400
    // becomes 79,200.
    String startOfDayUtc = "CAST (strftime('%s', strftime('%s', " + DATE_UTC_FIELD +
            "/1000, 'unixepoch', 'localtime', 'start of day'), 'unixepoch', 'utc') AS INTEGER)";

    Cursor c = null;

    try {
        // startOfDay is concatenated as seconds. It must be the millisecond form of a
        // start_of_day_local value, such as getStartOfDayMillis returns.
        c = rawQuery("SELECT " + IS_SELECTED_FIELD + ", " + NAME_FIELD + ", " +
                JULIAN_DAY_NUMBER_FIELD + " FROM " + HISTORY_BY_DATE_VIEW + " WHERE " +
                START_OF_DAY_LOCAL_FIELD + " = " + startOfDay / 1000, null);

        if (c.moveToFirst()) {
            isSelected = c.getInt(0) == 1;
            name = c.getString(1);
            // day_number is a Julian day, which getDateFromTimestamp turns into epoch
            // milliseconds.
            date = getDateFromTimestamp(c.getLong(2));
        }
        else {
            // With no row for that day, the day counts as selected with no name and no date.
            date = null;
            isSelected = true;
            name = null;
        }
    }
    finally {
        if (null != c) {
            c.close();
        }
    }

    c = null;

    try {
        String sql = "SELECT a." + ID_FIELD + " AS " + ID_FIELD + ", " +
                TYPE_FIELD + ", " + DATE_UTC_FIELD + ", " + MESSAGE_FIELD + ", " +
                ADDRESS_ID_FIELD + ", " + STATUS_FIELD + ", " + SENT_RECEIVED_FLAG_FIELD + ", " +
                READ_FLAG_FIELD + ", " +
                startOfDayLocal + " AS " + START_OF_DAY_LOCAL_FIELD + ", " +
                startOfDayUtc + " AS " + START_OF_DAY_UTC_FIELD + ", " +
                POINTS_LAT_FIELD + ", " + POINTS_LON_FIELD + ", " + POINTS_SPEED_FIELD + ", " +
                POINTS_BEARING_FIELD + ", " + POINTS_ALTITUDE_FIELD + ", " +
                POINTS_ACCURACY_FIELD + ", " + SHOULD_HAVE_LOCATION_FIELD +
                " FROM " + MESSAGES_TABLE_NAME + " AS a LEFT JOIN " + POINTS_TABLE_NAME +
                " AS c ON a." + POINT_ID_FIELD + " = c." + ID_FIELD +
                " WHERE " + startOfDayLocal + " = ? AND " + MESSAGE_GUID + " != ?" +
                " ORDER BY " + DATE_UTC_FIELD + " DESC";

        // Messages whose guid is -1 are left out, matching HISTORY_VIEW.
        c = rawQuery(sql, new String[] { Long.toString(startOfDay / 1000), Long.toString(-1L) });

        while (c.moveToNext()) {
            items.add(MessageCursor.fromCursor(c));
        }
    }
    finally {
        if (null != c) {
            c.close();
        }
    }

    c = null;

    try {
        String sql = "SELECT a.*, " +
                startOfDayLocal + " AS " + START_OF_DAY_LOCAL_FIELD + ", " +
                startOfDayUtc + " AS " + START_OF_DAY_UTC_FIELD + ", " +
                POINTS_LAT_FIELD + ", " + POINTS_LON_FIELD + ", " + POINTS_SPEED_FIELD + ", " +
                POINTS_BEARING_FIELD + ", " + POINTS_ALTITUDE_FIELD + ", " + POINTS_ACCURACY_FIELD +
                " FROM " + TRACK_POINTS_TABLE_NAME + " AS a LEFT JOIN " + POINTS_TABLE_NAME +
                " AS c ON a." + POINT_ID_FIELD + " = c." + ID_FIELD +
                " WHERE " + startOfDayLocal + " = ?" +
                " ORDER BY " + DATE_UTC_FIELD + " DESC";

        c = rawQuery(sql, new String[] { Long.toString(startOfDay / 1000) });

        while (c.moveToNext()) {
            items.add(trackingPointFromCursor(c));
        }
    }
    finally {
        if (null != c) {
            c.close();
        }
    }

    // The items list holds the day's messages first, then its tracking points, each group newest
    // first.
    return new HistoryDate(name, date, startOfDay, items, isSelected);
}

/**
 * Releases one reference to the backing {@link android.database.sqlite.SQLiteDatabase};
 * the database is closed when the last reference is released.
 */
public synchronized void release()
{
    releaseDatabase();
}

public synchronized List getHistoryDates()
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    List res = new ArrayList();

    Cursor cursor = null;

    try {
        cursor =
                queryTable(HISTORY_BY_DATE_VIEW, new String[] { START_OF_DAY_LOCAL_FIELD }, null, null, null,
                        null, null, null);

        while (cursor.moveToNext()) {
            // HISTORY_BY_DATE_VIEW counts messages with guid -1 while getHistoryDay leaves them
            // out. A day holding only such messages therefore comes back empty and is skipped.
            HistoryDate hd = getHistoryDay(cursor.getLong(0) * 1000);
            // Don't add empty history days to our list
            if (!hd.getHistoryItems().isEmpty()) {
                res.add(hd);
            }
        }
    }
    finally {
        if (null != cursor) {
            cursor.close();
        }
    }

    return res;
}

/**
 * Replaces all rows in the synced contacts and addresses tables of the account with the
 * provided ones.
 *
 * @param accountImei
 *              the imei of the sync account.
 *
 * @throws IllegalStateException
 *              the database isn't opened.
 */
public synchronized void replaceSyncedContacts(long accountImei, MessageThread result)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    // Delete all current contacts

    String selection = ACCOUNT_IMEI_FIELD + " = ? ";
    String[] selectionArgs = new String[] { Long.toString(accountImei) };
    // Every synced contact and address row of the account is deleted before the new rows are
    // inserted.
    m_db.delete(SYNCED_CONTACTS_TABLE_NAME, selection, selectionArgs);

    selection = ACCOUNT_IMEI_FIELD + " = ? ";
    selectionArgs = new String[] { Long.toString(accountImei) };
    m_db.delete(SYNCED_ADDRESSES_TABLE_NAME, selection, selectionArgs);

    for (Address address : result.getParticipants()) {
        ContentValues values = new ContentValues(5);
        int addressCode = Recipient.checkDynamicAddress(address.getType());

        values.put(ACCOUNT_IMEI_FIELD, address.getId());
        values.put(CONTACT_ID_FIELD, address.getPriority());
        values.put(ADDRESS_TYPE_FIELD, address.getFlags());
        values.put(ADDRESS_CODE_FIELD, addressCode);
        values.put(ADDRESS_VALUE_FIELD, address.getLabel());

        m_db.insert(SYNCED_ADDRESSES_TABLE_NAME, null, values);
    }

    for (Contact contact : result.getMessages()) {
        ContentValues values = new ContentValues(11);
        values.put(ACCOUNT_IMEI_FIELD, contact.getAccountImei());
        values.put(CONTACT_ID_FIELD, contact.getContactId());
        values.put(MODIFICATION_DATE_LONG_FIELD, contact.getModDate());
        values.put(FIRST_NAME_FIELD, contact.getFirstName());
        values.put(LAST_NAME_FIELD, contact.getLastName());
        values.put(ORGANIZATION_FIELD, contact.getOrganization());
        values.put(EMAIL_FIELD, contact.getEmail());
        values.put(IMEI_FIELD, contact.getImei());
        values.put(PHONE_FIELD, contact.getPhone());
        values.put(TEAM_FIELD, contact.getTeam());
        values.put(INREACH_FIELD, contact.getInreach());

        m_db.insert(SYNCED_CONTACTS_TABLE_NAME, null, values);
    }
}

/**
 * Marks all elements in a history day as selected or unselected.
 *
 * @param startOfDay millisecond timestamp representing the start of a day,
 *                   in the same time zone as the point
 * @param isSelected true if the history day is to be marked
 *                   as selected, false otherwise
 */
public synchronized void setDaySelected(long startOfDay, boolean isSelected)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    if (!isSelected) {
        // Only unselected days are stored. Selecting a day deletes its row so that the default of
        // selected applies again. The column holds seconds, hence startOfDay / 1000.
        m_db.execSQL("INSERT OR REPLACE INTO " + HISTORY_SELECTION_TABLE_NAME + " (" +
                START_OF_DAY_LOCAL_FIELD + ", " +
                IS_SELECTED_FIELD + ") " +
                "VALUES (?, ?)", new String[] { Long.toString(startOfDay / 1000), "0" });
    }
    else {
        m_db.execSQL("DELETE FROM " + HISTORY_SELECTION_TABLE_NAME + " " +
                "WHERE " + START_OF_DAY_LOCAL_FIELD + " = ?", new String[] {
                    Long.toString(startOfDay / 1000) });
    }
}

/**
 * Returns the session id of the most recent session, or -1 if there
 * no saved sessions in the database
 *
 * @return id of the most recent session, or -1 if no sessions are available
 */
public long getLatestTrackingSessionId()
{
    TrackingSessions.SessionSummary s = getTrackingSession();

    return null != s ? s.getSessionMillis() : -1;
}

/**
 * Sets a flag to the given value for a group of messages.
 *
 * @param messageFlags guids of the messages to update
 */
public synchronized void updateMessageFlags(long[] messageFlags, int flags, boolean newFlagValue)
{
    // A null array returns before the open check.
    if (messageFlags == null) {
        return;
    }

    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    // An unknown flag id maps to an empty name, and nothing is changed.
    String flag = Message2.flagName(flags);
    if (TextUtils.isEmpty(flag)) {
        return;
    }

    ContentValues values = new ContentValues();
    values.put(flag, newFlagValue);

    // Arrays.toString gives "[3, 8]", which is rewritten to "(3, 8)", so the clause reads
    // "message_guid in(3, 8)". The values are longs, so no quoting is needed.
    String whereClause = MESSAGE_GUID + " in" +
            Arrays.toString(messageFlags)
                    .replace("[", "(")
                    .replace("]", ")");

    m_db.update(MESSAGES_TABLE_NAME, values, whereClause, null);
}

/**
 * Returns the latest tracking session in the database,
 * or null if no sessions are found.
 *
 * @return a tracking session
 */
public TrackingSessions.SessionSummary getTrackingSession()
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    TrackingSessions.SessionCursor c = TrackingSessions.queryOverview(m_db);
    try {
        // The first session is returned even if closing the cursor fails.
        return c.getFirstSession();
    }
    finally {
        try {
            c.close();
        }
        catch (IOException e) {
        }
    }
}

public synchronized void setSyncTimestamps(long accountTimeMillis, long usageTimeMillis)
{
    setSyncTimestamp(SYNC_TYPE_INREACH_MESSAGES_LOWER, INREACH_MESSAGE_SYNC_TIMESTAMP_IMEI, accountTimeMillis);
    setSyncTimestamp(SYNC_TYPE_INREACH_MESSAGES_UPPER, INREACH_MESSAGE_SYNC_TIMESTAMP_IMEI, usageTimeMillis);
}

/**
 * Sets the timestamp for the specified sync type, overwriting any old timestamps
 *
 * @param syncType Type of data synced
 * @param imei     IMEI associated with this synced timestamp
 * @param time     Timestamp
 */
public void setSyncTimestamp(int syncType, long imei, long time)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    // The table's ON CONFLICT REPLACE turns this insert into an overwrite of any earlier timestamp
    // for the same type and imei.
    ContentValues uvals = new ContentValues(3);
    uvals.put(SYNC_TYPE_FIELD, syncType);
    uvals.put(TIMESTAMP_SECONDS_FIELD, time);
    uvals.put(IMEI_FIELD, imei);
    m_db.insert(SYNC_HISTORY_TABLE_NAME, null, uvals);
}

/**
 * Returns the message with the specified ID.
 *
 * @param messageId the ID of the message
 *
 * @return Returns {@link Message2} or null if not found
 *
 * @throws IllegalStateException if not open
 */
public synchronized Message2 getMessageById(long messageId)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    SQLiteCursor c = (SQLiteCursor) m_db.query(MESSAGES_VIEW, null, ID_FIELD + "=?",
            new String[] { Long.toString(messageId) }, null, null, null);

    try {
        if (c.moveToFirst()) {
            // Reads through MESSAGES_VIEW, so a message whose text is NULL is not found.
            return MessageCursor.fromCursor(c);
        }
    }
    catch (Exception e) {
        e.printStackTrace();
    }
    finally {
        if (null != c) {
            c.close();
        }
    }

    return null;
}

/**
 * This method should be used to specify whether a thread's referenced messages
 * in any message view should include their locations.
 *
 * @param addressId       The ID of the address matching the thread
 * @param includeLocation Whether to include a location in the view of the messages.
 */
public synchronized void setThreadMessageLocation(long addressId, boolean includeLocation)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    ContentValues values = new ContentValues();
    values.put(ADDRESS_ID_FIELD, addressId);
    values.put(THREAD_MESSAGE_LOCATION_FIELD, includeLocation);

    String whereClause = ADDRESS_ID_FIELD + " = ?";
    String[] whereArgs = new String[] { Long.toString(addressId) };
    // Updates first and inserts only when no row matched, so this method keeps at most one
    // settings row per address.
    int rowsUpdated = m_db.update(
            CONVERSATION_SETTINGS_TABLE_NAME,
            values,
            whereClause,
            whereArgs);

    if (0 == rowsUpdated) {
        m_db.insert(CONVERSATION_SETTINGS_TABLE_NAME, null, values);
    }
}

/**
 * Returns the message with the specified guid.
 *
 * @param messageId the guid of the message
 *
 * @return Returns {@link Message2} or null if not found
 *
 * @throws IllegalStateException if not open
 */
public synchronized Message2 getMessageByGuid(long messageId)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    // Reads the messages table rather than MESSAGES_VIEW, so messages with NULL text are found too
    // and the result has no location columns.
    SQLiteCursor c = (SQLiteCursor) m_db.query(MESSAGES_TABLE_NAME, null, MESSAGE_GUID
                    + "=?",
            new String[] { Long.toString(messageId) }, null, null, null);

    try {
        if (c.moveToFirst()) {
            return MessageCursor.fromCursor(c);
        }
    }
    catch (Exception e) {
        e.printStackTrace();
    }
    finally {
        if (null != c) {
            c.close();
        }
    }

    return null;
}

/**
 * Updates rows for sessions and tracking points with the new ids.
 *
 * @param oldId previous id of the session
 * @param newId new id of the session
 */
public synchronized void updateTrackingSessionId(long oldId, long newId)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    ContentValues values = new ContentValues();

    values.put(ID_FIELD, newId);

    String oldIdStr = Long.toString(oldId);

    // With CONFLICT_IGNORE, if newId is already a session id, the session row keeps oldId. The
    // tracking points below move to newId either way.
    m_db.updateWithOnConflict(TRACKING_SESSIONS_TABLE_NAME, values, ID_FIELD + "=?",
            new String[] { oldIdStr },
            SQLiteDatabase.CONFLICT_IGNORE);

    values.clear();

    values.put(TRACKING_SESSION_ID_FIELD, newId);

    m_db.update(TRACK_POINTS_TABLE_NAME, values, TRACKING_SESSION_ID_FIELD + "=?",
            new String[] { oldIdStr });
}

/**
 * Returns a message with the specified guid and type,
 * optionally matching text value.
 *
 * @param messageId the guid of the message
 *
 * @return Returns {@link Message2} or null if not found
 *
 * @throws IllegalStateException if not open
 */
public synchronized Message2 getMessageByGuidTypeText(long messageId, int messageType, String messageText)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    SQLiteCursor c;
    // A null or empty text matches on guid and type alone.
    if (null != messageText && !messageText.isEmpty()) {
        c = (SQLiteCursor) m_db.query(MESSAGES_TABLE_NAME, null, MESSAGE_GUID + "=?" +
                        " AND " +
                        TYPE_FIELD + "=?" +
                        " AND " +
                        MESSAGE_FIELD + "=?",
                new String[] { Long.toString(messageId), Integer.toString(messageType), messageText }, null, null, null);
    }
    else {
        c = (SQLiteCursor) m_db.query(MESSAGES_TABLE_NAME, null, MESSAGE_GUID + "=?" + " AND " +
                TYPE_FIELD + "=?", new String[] { Long.toString(messageId), Integer.toString(messageType) }, null, null, null);
    }

    try {
        if (c.moveToFirst()) {
            return MessageCursor.fromCursor(c);
        }
    }
    catch (Exception e) {
        e.printStackTrace();
    }
    finally {
        if (null != c) {
            c.close();
        }
    }

    return null;
}

/**
 * Marks every history day as unselected.
 */
public synchronized void unselectAllDays()
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    Cursor cursor = null;

    try {
        cursor = queryTable(HISTORY_BY_DATE_VIEW,
                new String[] { START_OF_DAY_LOCAL_FIELD }, null, null, null, null, null, null);

        // All days are written in one transaction; setDaySelected re-enters this instance's lock.
        m_db.beginTransaction();
        try {
            while (cursor.moveToNext()) {
                setDaySelected(cursor.getLong(0) * 1000, false);
            }

            m_db.setTransactionSuccessful();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            m_db.endTransaction();
        }
    }
    catch (Exception e) {
        e.printStackTrace();
    }
    finally {
        if (null != cursor) {
            cursor.close();
        }
    }
}

/**
 * Returns the guids of the messages whose given flag has the given value.
 *
 * @param selection      the flag to select on
 * @param selectionValue the value to select for the flag
 *
 * @return array of message guids, or null if there are none or the flag is unknown
 */
public synchronized long[] getMessageGuidsByFlag(int selection, boolean selectionValue)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    long[] guids = null;

    String fieldName = Message2.flagName(selection);
    if (TextUtils.isEmpty(fieldName)) {
        return guids;
    }

    // Boolean columns hold 0 or 1.
    String where = fieldName + "=" + (selectionValue ? "1" : "0");
    String[] columns = new String[] { MESSAGE_GUID };

    Cursor cursor = null;

    try {
        cursor = m_db.query(MESSAGES_TABLE_NAME, columns, where, null, null, null, null);

        if (0 != cursor.getCount()) {
            // Returns null instead of an empty array when nothing matches.
            guids = new long[cursor.getCount()];

            int index = 0;
            while (cursor.moveToNext()) {
                guids[index++] = cursor.getLong(0);
            }
        }
    }
    finally {
        if (null != cursor) {
            cursor.close();
        }
    }

    return guids;
}

/**
 * Updates an existing message in the database.
 *
 * @param message the message to update
 *
 * @return true if the given message was successfully updated, false otherwise
 * @throws IllegalStateException if not opened
 */
public synchronized boolean updateMessage(Message2 message)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    if (null == message) {
        throw new SQLiteException("Null message.");
    }

    ContentValues values = messageToValues(message);

    Location location = message.getLocation();

    if (null != location) {
        // A new location adds a new points row and points the message at it. Without a location,
        // point_id is left as stored.
        values.put(POINT_ID_FIELD, insertPoint(location));
    }

    int rows = m_db.update(MESSAGES_TABLE_NAME, values, ID_FIELD + " = ?",
            new String[] { Long.toString(message.getTimeMillis()) });

    // Returns false when no row has the message's id.
    return 1 == rows;
}

/**
 * Retrieves the lower and upper message sync timestamps.
 */
public synchronized Long[] getSyncTimestamps()
{
    // An element is null when that timestamp was never stored.
    return new Long[] { getSyncTimestamp(SYNC_TYPE_INREACH_MESSAGES_LOWER,
            INREACH_MESSAGE_SYNC_TIMESTAMP_IMEI), getSyncTimestamp(SYNC_TYPE_INREACH_MESSAGES_UPPER,
            INREACH_MESSAGE_SYNC_TIMESTAMP_IMEI) };
}

/**
 * Updates the status of the message specified by id or guid.
 *
 * @param rowId        the local database id or guid of the message
 * @param updateType
 *            An update type defined in {@link Message2}.
 */
public synchronized void updateMessageStatus(long rowId, int updateType)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    if (rowId < 0) {
        throw new SQLiteException("Invalid message ID.");
    }

    int status = Message2.statusForUpdateType(updateType);
    Boolean cancelState = Message2.sentFlagForUpdateType(updateType);

    ContentValues values = new ContentValues();
    values.put(STATUS_FIELD, status);

    // A null cancel state leaves the canceled flag unchanged.
    if (null != cancelState) {
        values.put(CANCELED_STATE_FLAG_FIELD, cancelState);
    }

    // rowId is matched against both _id and message_guid, so every row matching either one is
    // updated.
    String whereClause = ID_FIELD + "=? OR " + MESSAGE_GUID + "=?";

    String ids = Long.toString(rowId);
    String[] whereArgs;

    whereArgs = new String[] { ids, ids };

    m_db.update(MESSAGES_TABLE_NAME, values, whereClause, whereArgs);
}

/**
 * Shortcut method that gets all selected points
 * for use by MBR.
 *
 * @return a list of all selected points
 */
public List getSelectedPoints()
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    List points = new ArrayList();

    Cursor c = null;
    try {
        String start_of_day_local = "CAST (strftime('%s', " + DATE_UTC_FIELD + "/1000, 'unixepoch', 'localtime', 'start of day') AS INTEGER)";
        StringBuilder query = new StringBuilder();
        // Returns messages from selected days that either have a location row or are of type 5.
        query.append("SELECT a.*, ").append(POINTS_LAT_FIELD).append(", ").append(POINTS_LON_FIELD).append(", ")
                .append(POINTS_SPEED_FIELD).append(", ").append(POINTS_BEARING_FIELD).append(", ")
                .append(POINTS_ALTITUDE_FIELD).append(", ")
                .append(POINTS_ACCURACY_FIELD).append(", ").append(SHOULD_HAVE_LOCATION_FIELD)
                .append(" FROM ")
                .append(MESSAGES_TABLE_NAME).append(" AS a ")
                .append("LEFT JOIN ")
                .append(POINTS_TABLE_NAME).append(" AS c ON a.")
                .append(POINT_ID_FIELD).append(" = ").append("c.").append(ID_FIELD).append(" ")
                .append("LEFT JOIN ")
                .append(HISTORY_SELECTION_TABLE_NAME).append(" AS b ON ").append(start_of_day_local)
                .append(" = b.")
                .append(START_OF_DAY_LOCAL_FIELD).append(" ")
                .append("WHERE ")
                .append("coalesce(").append("is_selected").append(", 1) = 1 ")
                .append("AND ")
                .append("( ")
                .append(POINT_ID_FIELD).append(" IS NOT NULL ")
                .append("OR ")
                .append(TYPE_FIELD).append(" = 5 )");
        c = rawQuery(query.toString(), null);

        if (c.moveToFirst()) {
            do {
                points.add(MessageCursor.fromCursor(c));
            } while (c.moveToNext());
        }
    }
    catch (Exception e) {
        e.printStackTrace();
    }
    finally {
        if (null != c) {
            c.close();
        }
    }

    return points;
}

/**
 * Raises the upper message sync timestamp to the given time when the lower timestamp
 * is 0 and the upper timestamp is set.
 *
 * @param usageTime time of last sync, used as upper bounds timestamp of sync
 */
public synchronized void updateSyncTimestamp(long usageTime)
{
    Long[] syncTimes = getSyncTimestamps();
    Long lowerTime = syncTimes[0];
    Long upperTime = syncTimes[1];

    // Acts only when the lower timestamp is exactly 0 and the upper one is stored and non-zero,
    // and it only moves the upper bound forward. With lower 0 and upper 500, a usage time of 800
    // sets upper to 800, while 300 leaves it unchanged.
    if (null == lowerTime || null == upperTime || lowerTime != 0 || upperTime == 0) {
        return;
    }
    if (usageTime > upperTime) {
        setSyncTimestamp(SYNC_TYPE_INREACH_MESSAGES_UPPER, INREACH_MESSAGE_SYNC_TIMESTAMP_IMEI, usageTime);
    }
}

/**
 * Gets all {@link Message2} in the database that are unread, canceled or have
 * status 0 or 2.
 *
 * @return list of matching messages
 * @throws IllegalStateException if database isn't open
 */
public synchronized List getUnreadMessages()
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    ArrayList<Message2> messages = new ArrayList<>();

    MessageCursor c = null;
    try {
        // The last term is the bare canceled flag, which is true when non-zero. The arguments bind
        // status 0, status 2 and read_flag 0.
        String selection = STATUS_FIELD +
                "=? OR " +
                STATUS_FIELD +
                "=? OR " +
                READ_FLAG_FIELD +
                "=? OR " +
                CANCELED_STATE_FLAG_FIELD;

        String[] selectionArgs = { Integer.toString(0),
                Integer.toString(2), "0" };
        c = new MessageCursor((SQLiteCursor) m_db.query(MESSAGES_VIEW, null, selection, selectionArgs,
                null, null, null));

        if (c.moveToFirst()) {
            do {
                messages.add(c.getMessage());

                c.moveToNext();
            }
            while (!c.isAfterLast());
        }
    }
    finally {
        if (null != c && !c.isClosed()) {
            c.close();
        }
    }

    return messages;
}

/**
 * Updates an existing recipient in the database with new data.
 *
 * @param r the recipient to update
 *
 * @return the number of rows updated on success
 * @throws IllegalStateException    if the database isn't opened
 * @throws IllegalArgumentException if r is null or has a -1 for an id
 */
public synchronized int updateRecipient(Recipient r)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    if (null == r) {
        throw new IllegalArgumentException();
    }

    // -1 is the id of a recipient that has not been stored yet.
    if (-1 == r.getId()) {
        throw new IllegalArgumentException("Recipient must have a valid id to update");
    }

    ContentValues values = new ContentValues();

    // A null contact URI leaves the stored one unchanged, and the emergency flag is not updated
    // here.
    if (null != r.getContactUri()) {
        values.put(CONTACT_URI_FIELD, r.getContactUri().toString());
    }

    values.put(ADDRESS_FIELD, r.getAddress());

    return m_db.update(RECIPIENTS_TABLE_NAME, values, ID_FIELD + "= ?",
            new String[] { Long.toString(r.getId()) });
}

public int getUnreadCount()
{
    return getUnreadCountFor(UNREAD_MSG_TYPE_CASUAL);
}

/**
 * Updates the address code for an address in the temp recipients table.
 *
 * @param address       the address to associate (i.e. a phone number)
 * @param addressCode   the address code to associate with that address (i.e. 27).
 *
 * @return
 *      Returns true if successful otherwise false.
 */
public synchronized boolean updateTempRecipientCode(
        String address,
        int addressCode) {

    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    if ((null == address) || (0 == address.length())) {
        throw new IllegalArgumentException("Address invalid");
    }

    boolean success = false;

    ContentValues values = new ContentValues();
    values.put(ADDRESS_CODE_FIELD, addressCode);

    String whereClause = ADDRESS_FIELD + " = ?";
    String[] whereArgs = new String[] { address };
    int rowsUpdated = m_db.update(
            TEMP_RECIPIENTS_TABLE_NAME,
            values,
            whereClause,
            whereArgs);

    success = rowsUpdated > 0;

    return success;
}

public int getUnreadEmergencyCount()
{
    return getUnreadCountFor(UNREAD_MSG_TYPE_EMERGENCY);
}

public final int getUnreadCountFor(int type)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    // Messages of the "__geos__" recipient count as emergency and all others as casual.
    long id = getSelfRecipientId();

    // With no emergency recipient there are no emergency messages, and every unread message counts
    // as casual.
    if (-1 == id && UNREAD_MSG_TYPE_EMERGENCY == type) {
        return 0;
    }

    int count = 0;

    Cursor c = null;
    try {
        String sql = "SELECT count(" + READ_FLAG_FIELD + ") AS " + "count" + " FROM "
                + MESSAGES_VIEW + " WHERE " + READ_FLAG_FIELD + " = ?";
        if (-1 == id) {
            // do nothing, no address_id matching needs to be added - all unread messages
            // are casual messages
        }
        else if (UNREAD_MSG_TYPE_EMERGENCY == type) {
            sql += " AND " + ADDRESS_ID_FIELD + " = " + Long.toString(id);
        }
        else {
            sql += " AND " + ADDRESS_ID_FIELD + " <> " + Long.toString(id);
        }

        c = rawQuery(sql, new String[] { "0" });

        if (c.moveToFirst()) {
            count = c.getInt(0);
        }
    }
    finally {
        if (null != c) {
            c.close();
        }
    }

    return count;
}

/**
 * @return the number of points for the given day
 */
public synchronized int getHistoryPointCount(Date date)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    Cursor c = null;
    try {
        // date must be a local start of day in milliseconds. Items whose latitude or longitude is
        // NULL or exactly 0 are not counted.
        c = rawQuery(
                "SELECT count(" + ID_FIELD + ") FROM " + HISTORY_VIEW + " WHERE " +
                        START_OF_DAY_LOCAL_FIELD + " = ?" +
                        " AND " + POINTS_LAT_FIELD + " IS NOT NULL" +
                        " AND " + POINTS_LAT_FIELD + " != 0" + " AND " + POINTS_LON_FIELD +
                        " IS NOT NULL" +
                        " AND " + POINTS_LON_FIELD + " != 0",
                new String[] { Long.toString(date.getTime() /
                        1000) });

        if (c.moveToFirst()) {
            return c.getInt(0);
        }
    }
    catch (Exception e) {
        e.printStackTrace();
    }
    finally {
        if (null != c && !c.isClosed()) {
            c.close();
        }
    }

    return 0;
}

/**
 * Returns all canned messages in the database.
 *
 * @return cursor containing all canned messages
 */
public synchronized Cursor getCannedMessages()
{
    // The returned cursor belongs to the caller, who must close it.
    return queryCannedMessages(null, null, null, QUICKTEXT_INDEX_FIELD + " ASC");
}

/**
 * Queries canned messages.
 *
 * @param projection          what fields to query
 * @param selection           query selection option
 * @param selectionArgs       query arguments
 * @param sortOrder           sort order for the query
 *
 * @return cursor containing results
 * @throws IllegalStateException if database isn't opened
 */
public synchronized Cursor queryCannedMessages(String[] projection, String selection,
        String[] selectionArgs, String sortOrder)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    return m_db.query(QUICKTEXT_MESSAGES_TABLE_NAME, projection, selection,
            selectionArgs, null, null, sortOrder);
}

/**
 * Fetches canned messages that have a quicktext index and the given imei,
 * ordered by quicktext index.
 *
 * @param imei messenger associated with the quicktext
 *
 * @return Cursor with all quicktexts assigned to given messenger
 * @throws IllegalStateException if the database isn't opened.
 */
public synchronized Cursor getCannedMessagesForImei(long imei)
{
    // Only rows that have a quicktext index are returned, sorted by that index.
    String selection = QUICKTEXT_INDEX_FIELD + " IS NOT NULL AND " + IMEI_FIELD + " = ?";
    String[] selectionArgs = { Long.toString(imei) };
    String orderBy = QUICKTEXT_INDEX_FIELD + " ASC";
    return queryCannedMessages(null, selection, selectionArgs, orderBy);
}

/**
 * Fetches a list of recipients matching the specified ID. The given id may refer to a group
 * or a single id - in the latter case, the list will still be returned, but it will only
 * contain a single address id matching the given id.
 *
 * @param id the id either of an address of group to get
 *
 * @return a list of recipients specified by the id
 * @throws IllegalStateException if not opened
 */
public synchronized ArrayList<Recipient> getRecipients(long id)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    ArrayList<Recipient> recipients = new ArrayList<>();

    Cursor c = null;

    try {
        // For a group, every member row from RECIPIENTS_VIEW carries the group's _id, so each
        // returned recipient gets the group id. For an individual id the list holds that one
        // recipient.
        c = m_db.query(RECIPIENTS_VIEW, null, ID_FIELD + "=?",
                new String[] { Long.toString(id) }, null, null, null);

        if (c.moveToFirst()) {
            do {
                long recipientId = c.getLong(c.getColumnIndexOrThrow(ID_FIELD));
                String uriString = c.getString(c.getColumnIndexOrThrow(CONTACT_URI_FIELD));

                Uri contactUri = null != uriString ? Uri.parse(uriString) : null;

                String address = c.getString(c.getColumnIndexOrThrow(ADDRESS_FIELD));
                Recipient recipient = m_recipientFactory.createRecipient(contactUri, address, 4,
                        null);

                recipient.setId(recipientId);

                recipients.add(recipient);
            }
            while (c.moveToNext());
        }
    }
    finally {
        if (null != c) {
            c.close();
        }
    }

    return recipients;
}

@Override
public void finalize() throws Throwable
{
    // An instance collected while still holding the database throws here.
    if (isOpen()) {
        throw new IllegalStateException("MessagesDatabase opened and never closed");
    }

    super.finalize();
}

/**
 * Fetches a list of recipients matching the specified address.
 *
 * @param address a String representing the address
 *
 * @return a list of recipients matching the given address, or an empty list if no
 * recipients are found
 *
 * @throws IllegalStateException if not opened
 */
public synchronized ArrayList<Recipient> getRecipientsByAddress(String address)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    ArrayList<Recipient> recipients = new ArrayList<>();
    Cursor c = null;

    try {
        // Exact match on the recipients table, unlike the LIKE and last-ten-digit matching in
        // getOrInsertRecipientId.
        c = m_db.query(RECIPIENTS_TABLE_NAME, null, ADDRESS_FIELD + "=?",
                new String[] { address }, null, null, null);

        if (c.moveToFirst()) {
            do {
                long id = c.getLong(c.getColumnIndexOrThrow(ID_FIELD));
                String uriString = c.getString(c.getColumnIndexOrThrow(CONTACT_URI_FIELD));

                Uri contactUri = null != uriString ? Uri.parse(uriString) : null;

                address = c.getString(c.getColumnIndexOrThrow(ADDRESS_FIELD));
                Recipient recipient = m_recipientFactory.createRecipient(contactUri, address, 4,
                        null);

                recipient.setId(id);

                recipients.add(recipient);
            }
            while (c.moveToNext());
        }
    }
    finally {
        if (null != c) {
            c.close();
        }
    }

    return recipients;
}

/**
 * Returns the id of the emergency recipient, or -1 if there is none.
 */
public synchronized long getSelfRecipientId()
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    long id = -1;
    Cursor c = null;

    try {
        // "__geos__" is the address onUpgrade gives to emergency recipients.
        c = m_db.query(RECIPIENTS_TABLE_NAME, new String[] { ID_FIELD }, ADDRESS_FIELD
                        + " = ?",
                new String[] { "__geos__" }, null, null, null);

        if (c.moveToFirst()) {
            id = c.getLong(c.getColumnIndexOrThrow(ID_FIELD));
        }
    }
    catch (Exception e) {
        e.printStackTrace();
    }
    finally {
        if (null != c) {
            c.close();
        }
    }

    return id;
}

/**
 * Returns the millisecond UTC value of the start of a given day
 * represented by a date's millisecond UTC time.
 *
 * @param dateUtcMillis UTC millisecond timestamp representing the time
 *                      in which the start of day is to be generated
 *
 * @return the value of the start of the given day
 */
public synchronized long getStartOfDayMillis(Date dateUtcMillis)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    long result = -1;
    Cursor cursor = null;

    try {
        // The millisecond value is bound as text, and SQLite's arithmetic converts it; ?/1000 then
        // truncates to whole seconds. In a zone two hours ahead, 90,000,000 gives 86,400, returned
        // as 86,400,000.
        final String query = "SELECT CAST (strftime('%s', " +
                "?/1000, 'unixepoch','localtime', 'start of day') AS INTEGER) AS " +
                START_OF_DAY_LOCAL_FIELD;

        cursor = rawQuery(query, new String[] { Long.toString(dateUtcMillis.getTime()) });

        if (cursor.moveToFirst()) {
            result = cursor.getLong(0) * 1000;
        }
        else {
            // deleteHistoryDay catches this and then skips clearing the day's selection and name.
            throw new IllegalStateException();
        }
    }
    finally {
        if (null != cursor) {
            cursor.close();
        }
    }

    return result;
}

/**
 * Clears all selected elements from the history selection table.
 */
public synchronized void deleteHistorySelection()
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    deleteRows(HISTORY_SELECTION_TABLE_NAME, null, null);
}

/**
 * Returns the timestamp from the sync history table identified by the sync type and
 * imei, or null if no history could be found.
 *
 * @param syncType the sync data type to return
 * @param imei     IMEI to record sync with
 *
 * @return the timestamp
 */
public Long getSyncTimestamp(int syncType, long imei)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    final String selection = SYNC_TYPE_FIELD + " = ? AND " + IMEI_FIELD + "  = ?";

    Cursor cursor = m_db.query(SYNC_HISTORY_TABLE_NAME,
            new String[] { TIMESTAMP_SECONDS_FIELD }, selection, new String[] { Integer.toString(syncType),
                    Long.toString(imei) },
            null, null, null);

    if (null != cursor) {
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        finally {
            cursor.close();
        }
    }

    return null;
}

public final void releaseDatabase()
{
    // Holds no lock itself; release calls it under the instance lock. Extra
    // releases clamp the count at 0 instead of letting it go negative.
    --m_dbReferenceCount;

    if (0 > m_dbReferenceCount) {
        m_dbReferenceCount = 0;
    }

    if (0 == m_dbReferenceCount && null != m_db) {
        // Drops the reference taken in open before closing, then clears the handle so that isOpen
        // reports false.
        m_db.releaseReference();
        m_db.close();

        m_db = null;
    }
}

/**
 * Gets the address code for an address value.
 *
 * @param addressValue
 *              the value of the address.
 * @param accountImei
 *              the imei of the account the address is from.
 *
 * @return
 *              Returns the address code or -1 if not found.
 *
 * @throws IllegalStateException
 *              the database isn't opened.
 */
public synchronized int getAddressCodeByValue(String addressValue, Long accountImei) {
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    int addressCode = -1;

    // A null imei or an empty value returns -1 without running a query.
    if (null != accountImei && !TextUtils.isEmpty(addressValue)) {
        String[] columns = {ADDRESS_CODE_FIELD};
        String selection = ACCOUNT_IMEI_FIELD + " = ? AND " + ADDRESS_VALUE_FIELD + " = ?";
        String[] selectionArgs = new String[] {accountImei.toString(), addressValue};
        Cursor cursor = m_db.query(
                SYNCED_ADDRESSES_TABLE_NAME,
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null);
        if (null != cursor) {
            try {
                if (cursor.moveToFirst()) {
                    // Stored codes pass through Recipient.checkDynamicAddress before being
                    // returned.
                    addressCode = Recipient.checkDynamicAddress(cursor.getInt(0));
                }
            }
            finally {
                cursor.close();
            }
        }
    }

    return addressCode;
}

public synchronized long insertTrackingSession()
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    // The _id null-column hack lets a row with no values be inserted; the new autoincrement id is
    // the session id.
    return m_db.insert(TRACKING_SESSIONS_TABLE_NAME, ID_FIELD, null);
}

/**
 * Searches for a synced address matching the specified address code, returning the matching
 * entry.
 *
 * @param accountImei
 *              imei of the account the address is associated with.
 * @param addressCode
 *              code of the address to search for.
 *
 * @return
 *              Returns the matching synced address or null if no match.
 */
public synchronized Address findSyncedAddressByCode(
        Long accountImei,
        int addressCode) {

    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    Address matchingAddress = null;

    // A code of -1 or a null imei returns null without running a query.
    if (
            (-1 != addressCode) &&
            (null != accountImei)) {

        String[] columns = {
                ADDRESS_VALUE_FIELD,
                ADDRESS_TYPE_FIELD,
                CONTACT_ID_FIELD};
        String selection = ACCOUNT_IMEI_FIELD + " = ? AND " + ADDRESS_CODE_FIELD + " = ?";
        String[] selectionArgs = new String[] {Long.toString(accountImei), Integer.toString(addressCode)};
        Cursor cursor = m_db.query(
                SYNCED_ADDRESSES_TABLE_NAME,
                columns,
                selection,
                selectionArgs,
                null,
                null,
                null);
        if (null != cursor) {
            try {
                int addressIndex = cursor.getColumnIndexOrThrow(ADDRESS_VALUE_FIELD);
                int addressTypeIndex = cursor.getColumnIndexOrThrow(ADDRESS_TYPE_FIELD);
                int contactIdIndex = cursor.getColumnIndexOrThrow(CONTACT_ID_FIELD);
                if (cursor.moveToFirst()) {
                    String label = cursor.getString(addressIndex);
                    int type = cursor.getInt(addressTypeIndex);
                    int contactId = cursor.getInt(contactIdIndex);

                    matchingAddress = Address.create(accountImei, contactId, addressCode, type, label);
                }
            }
            finally {
                cursor.close();
            }
        }
    }

    return matchingAddress;
}

/**
 * Converts the SQLite representation of a date/time to the SQLite
 * date/time converted to milliseconds.
 *
 * @param timestamp
 *              the SQLite representation of a date/time value.
 *
 * @return
 *              Returns the converted value.
 *
 * @throws IllegalStateException
 *              if not opened
 */
public synchronized Date getDateFromTimestamp(long timestamp ) {

    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    // A numeric argument to strftime is read as a Julian day number, so 2440588.5 yields 0 ms, the
    // Unix epoch. The %s format drops fractional seconds before the value is scaled to
    // milliseconds.
    final String sql = "SELECT strftime('%s', ?)*1000";
    final String sqlParam = String.valueOf(timestamp);
    long time = DatabaseUtils.longForQuery(m_db, sql, new String[]{sqlParam});
    return new Date(time);
}

/**
 * Gets a synced address matching the specified params.
 *
 * @param accountImei
 *              the imei of the account the address is associated with.
 * @param contactId
 *              the contact ID of the contact associated with the address.
 * @param addressType
 *              an address type.
 *
 * @return
 *              Returns a matching Address or null if none found.
 */
public synchronized Address findSyncedAddress(
        long accountImei,
        int contactId,
        int addressType) {

    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    Address address = null;

    String[] columns = {ADDRESS_VALUE_FIELD, ADDRESS_CODE_FIELD};
    String selection = ACCOUNT_IMEI_FIELD + " = ? AND " +
            CONTACT_ID_FIELD + " = ? AND " +
            ADDRESS_TYPE_FIELD + " = ?";
    String[] selectionArgs = new String[] {
            Long.toString(accountImei),
            Integer.toString(contactId),
            Integer.toString(addressType)};
    Cursor cursor = m_db.query(
            SYNCED_ADDRESSES_TABLE_NAME,
            columns,
            selection,
            selectionArgs,
            null,
            null,
            null);
    if (null != cursor) {
        try {
            int addressIndex = cursor.getColumnIndexOrThrow(ADDRESS_VALUE_FIELD);
            int addressCodeIndex = cursor.getColumnIndexOrThrow(ADDRESS_CODE_FIELD);
            if (cursor.moveToFirst()) {
                String label = cursor.getString(addressIndex);
                int addressCode = Recipient.checkDynamicAddress(cursor.getInt(addressCodeIndex));

                address = Address.create(accountImei, contactId, addressCode, addressType, label);
            }
        }
        finally {
            cursor.close();
        }
    }

    return address;
}

/**
 * Deletes all data from the database effectively resetting it.
 */
public synchronized int deleteAllData() {

    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    int rowsAffected = 0;
    m_db.beginTransaction();

    try {
        // Deleting track points and messages fires triggers that remove their points rows, so the
        // count from the points delete covers only the rows left over. Synced contacts and
        // addresses are not touched here; deleteSyncedData clears them.
        rowsAffected += m_db.delete(TRACK_POINTS_TABLE_NAME, null, null);
        rowsAffected += m_db.delete(POINTS_TABLE_NAME, null, null);
        rowsAffected += m_db.delete(TRACKING_SESSIONS_TABLE_NAME, null, null);
        rowsAffected += m_db.delete(MESSAGES_TABLE_NAME, null, null);
        rowsAffected += m_db.delete(QUICKTEXT_MESSAGES_TABLE_NAME, null, null);
        rowsAffected += m_db.delete(GROUPS_TABLE_NAME, null, null);
        rowsAffected += m_db.delete(RECIPIENTS_TABLE_NAME, null, null);
        rowsAffected += m_db.delete(TEMP_RECIPIENTS_TABLE_NAME, null, null);
        rowsAffected += m_db.delete(HISTORY_NAMES_TABLE_NAME, null, null);
        rowsAffected += m_db.delete(HISTORY_SELECTION_TABLE_NAME, null, null);
        rowsAffected += m_db.delete(SYNC_HISTORY_TABLE_NAME, null, null);

        m_db.setTransactionSuccessful();
    }
    finally {
        m_db.endTransaction();
    }

    return rowsAffected;
}

/**
 * Fetches a list of synced addresses with the specified account IMEI.
 *
 * @param accountImei
 *              IMEI of the Messenger
 *
 * @return
 *              Returns a non-null, empty or non-empty List of Addresses.
 *
 * @throws IllegalStateException
 *              the database isn't opened.
 */
public synchronized List<Address> getSyncedAddresses(long accountImei) {

    // Fetch all addresses

    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    List<Address> addressList = null;

    String[] columns = new String[] {
            ADDRESS_VALUE_FIELD,
            ADDRESS_CODE_FIELD,
            CONTACT_ID_FIELD,
            ADDRESS_TYPE_FIELD};
    String selectionClause = ACCOUNT_IMEI_FIELD + " = ? ";
    String[] selectionArgs = new String[] {Long.toString(accountImei)};
    Cursor cursor = m_db.query(
            SYNCED_ADDRESSES_TABLE_NAME,
            columns,
            selectionClause,
            selectionArgs,
            null,
            null,
            null);
    if (null != cursor) {
        try {
            int addressIndex = cursor.getColumnIndexOrThrow(ADDRESS_VALUE_FIELD);
            int addressCodeIndex = cursor.getColumnIndexOrThrow(ADDRESS_CODE_FIELD);
            int contactIdIndex = cursor.getColumnIndexOrThrow(CONTACT_ID_FIELD);
            int addressTypeIndex = cursor.getColumnIndexOrThrow(ADDRESS_TYPE_FIELD);

            // With no rows the list is empty. The fallback below is an immutable empty list.
            addressList = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                String label = cursor.getString(addressIndex);
                int addressCode = Recipient.checkDynamicAddress(cursor.getInt(addressCodeIndex));
                int contactId = cursor.getInt(contactIdIndex);
                int addressType = cursor.getInt(addressTypeIndex);

                Address address = Address.create(
                        accountImei,
                        contactId,
                        addressCode,
                        addressType,
                        label);
                addressList.add(address);
            }

        }
        finally {
            cursor.close();
        }
    }

    if (null == addressList) {
        addressList = Collections.emptyList();
    }

    return addressList;
}

/**
 * Deletes all tracking points and all messages that have a valid message guid.
 */
public synchronized void deleteTrackingPointsAndMessages() {
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    m_db.beginTransaction();
    try {
        m_db.delete(TRACK_POINTS_TABLE_NAME, null, null);
        // Messages whose guid is -1 are kept.
        m_db.delete(MESSAGES_TABLE_NAME, MESSAGE_GUID + " != -1", null);
        m_db.setTransactionSuccessful();
    }
    finally {
        m_db.endTransaction();
    }
}

/**
 * Fetches a list of synced contacts with the specified account IMEI.
 *
 * @param accountImei
 *              IMEI of the Messenger
 *
 * @return
 *              Returns a non-null list of Contacts.
 *
 * @throws IllegalStateException
 *              the database isn't opened.
 */
public synchronized List<Contact> getSyncedContacts(long accountImei) {

    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    List<Contact> contactList = null;

    String[] columns = new String[] {
            FIRST_NAME_FIELD,
            LAST_NAME_FIELD,
            ORGANIZATION_FIELD,
            EMAIL_FIELD,
            IMEI_FIELD,
            PHONE_FIELD,
            INREACH_FIELD,
            MODIFICATION_DATE_LONG_FIELD,
            CONTACT_ID_FIELD};
    String selection = ACCOUNT_IMEI_FIELD + " = ? ";
    String[] selectionArgs = new String[] { Long.toString(accountImei) };
    Cursor cursor = m_db.query(
            SYNCED_CONTACTS_TABLE_NAME,
            columns,
            selection,
            selectionArgs,
            null,
            null,
            null);
    if (null != cursor) {
        try {
            int firstNameIndex = cursor.getColumnIndexOrThrow(FIRST_NAME_FIELD);
            int lastNameIndex = cursor.getColumnIndexOrThrow(LAST_NAME_FIELD);
            int organizationIndex = cursor.getColumnIndexOrThrow(ORGANIZATION_FIELD);
            int emailIndex = cursor.getColumnIndexOrThrow(EMAIL_FIELD);
            int imeiIndex = cursor.getColumnIndexOrThrow(IMEI_FIELD);
            int phoneIndex = cursor.getColumnIndexOrThrow(PHONE_FIELD);
            int inreachIndex = cursor.getColumnIndexOrThrow(INREACH_FIELD);
            int modDateIndex = cursor.getColumnIndexOrThrow(MODIFICATION_DATE_LONG_FIELD);
            int contactIdIndex = cursor.getColumnIndexOrThrow(CONTACT_ID_FIELD);

            contactList = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                String firstName = cursor.getString(firstNameIndex);
                String lastName = cursor.getString(lastNameIndex);
                String organization = cursor.getString(organizationIndex);
                String email = cursor.getString(emailIndex);
                String imei = cursor.getString(imeiIndex);
                String phone = cursor.getString(phoneIndex);
                String inreach = cursor.getString(inreachIndex);
                long modDate = cursor.getLong(modDateIndex);
                int contactId = cursor.getInt(contactIdIndex);

                Contact contact = Contact.builder()
                        .accountImei(accountImei)
                        .firstName(firstName)
                        .lastName(lastName)
                        .organization(organization)
                        .email(email)
                        .imei(imei)
                        .phone(phone)
                        .inreach(inreach)
                        .modDate(modDate)
                        .contactId(contactId)
                        .build();
                contactList.add(contact);
            }

        }
        finally {
            cursor.close();
        }
    }

    if( null == contactList ) {
        contactList = Collections.emptyList();
    }

    return contactList;
}

/**
 * Deletes all synced data (Contacts and Addresses) from the database.
 *
 * @return
 *              Returns the number of contact rows deleted.
 *
 * @throws IllegalStateException
 *              the database isn't opened.
 */
public synchronized int deleteSyncedData() {

    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    m_db.delete(SYNCED_ADDRESSES_TABLE_NAME, null, null);
    return m_db.delete(SYNCED_CONTACTS_TABLE_NAME, null, null);
}

/**
 * Gets the latest modification date stored in the contact table for the specified account.
 *
 * @param accountImei
 *              the account IMEI to search with.
 *
 * @return
 *              Returns 0 if no entries found or the latest date.
 *
 * @throws IllegalStateException
 *              the database isn't opened.
 */
public synchronized long getMaxModDate(long accountImei) {
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    long maxModDate = 0;

    String escapedSql = "SELECT max(" + MODIFICATION_DATE_LONG_FIELD + ") FROM " +
            SYNCED_CONTACTS_TABLE_NAME + " WHERE " + ACCOUNT_IMEI_FIELD + "=?";
    SQLiteStatement statement = m_db.compileStatement(escapedSql);
    statement.bindLong(1, accountImei);
    try {
        // max() over no rows yields NULL, which reads as 0.
        maxModDate = statement.simpleQueryForLong();
    }
    catch (SQLiteDoneException e) {
        // Thrown when the statement does not return a row; keep the default
    }

    return maxModDate;
}

/**
 * Deletes all messages with a valid guid associated with the address specified by
 * the provided address id.
 *
 * @param addressId the address id of messages to remove
 */
public synchronized void deleteMessagesForAddress(long addressId)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    int rows;
    m_db.beginTransaction();
    try {
        // Messages whose guid is -1 are kept.
        rows = m_db.delete(MESSAGES_TABLE_NAME,
                ADDRESS_ID_FIELD + " = ? AND "
                        +
                        MESSAGE_GUID + " != ?",
                new String[] { Long.toString(addressId),
                        Long.toString(-1L) });
        m_db.setTransactionSuccessful();
    }
    finally {
        m_db.endTransaction();
    }

    // Throws only after the transaction has committed, when no row matched.
    if (0 == rows) {
        throw new IllegalArgumentException();
    }
}

/**
 * Returns the address mapped to the specified address code
 *
 * @param addressCode the address code
 *
 * @return address corresponding to the code, or null if not found
 */
public synchronized String getTempAddress(int addressCode)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    String result = null;
    Cursor c = null;

    try {
        // "==" is equality in SQLite, the same as "=".
        String selection = ADDRESS_CODE_FIELD + " ==?";
        c = m_db.query(TEMP_RECIPIENTS_TABLE_NAME, new String[] { ADDRESS_FIELD },
                selection,
                new String[] { Integer.toString(addressCode) }, null, null, null);

        if (c.moveToFirst()) {
            final int index = c.getColumnIndex(ADDRESS_FIELD);
            result = c.getString(index);
        }
    }
    catch (Exception e) {
        // NOOP
    }
    finally {
        if (null != c) {
            c.close();
        }
    }

    return result;
}

/**
 * Deletes all items of the {@link #HISTORY_VIEW} view selected by the given date method
 * for the given date, using {@link #deletePointByType}, and clears the day's selection
 * and name.
 *
 * @param date          date representing the time
 *                      in which the history day is to be deleted
 * @param dateTypeStamp the date method used to select the items
 */
public synchronized void deleteHistoryDay(Date date, int dateTypeStamp)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    Cursor dayResults = null;

    try {
        String table = HISTORY_VIEW;
        String[] columns = { ID_FIELD, TYPE_FIELD };
        // DateMethods supplies both the column name and the SQL. The date is bound as epoch
        // milliseconds.
        String selection =
                DateMethods.dateMethodName(dateTypeStamp) + " = (" +
                        DateMethods.dateMethodSql(dateTypeStamp) + ")";

        dayResults = m_db.query(table, columns, selection,
                new String[] { Long.toString(date.getTime()) }, null, null, null);

        Timber.d("Deleting %d points from %d", dayResults.getCount(),
                getLongForHistoryQuery(dateTypeStamp, date));

        if (dayResults.moveToFirst()) {
            int idIndex = dayResults.getColumnIndexOrThrow(ID_FIELD);
            int typeIndex = dayResults.getColumnIndexOrThrow(TYPE_FIELD);

            m_db.beginTransaction();
            try {
                do {
                    long id = dayResults.getLong(idIndex);
                    int type = dayResults.getInt(typeIndex);

                    // Each item is deleted according to its encoded type. An exception rolls back
                    // every deletion made for the day.
                    deletePointByType(id, type);
                }
                while (dayResults.moveToNext());

                m_db.setTransactionSuccessful();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            m_db.endTransaction();
        }
    }
    finally {
        if (null != dayResults) {
            dayResults.close();
        }
    }

    // Remove associated start_of_day_local from history selection
    // if there is one
    long startOfDayLocal = -1;
    try {
        // If the start-of-day lookup fails, the value stays -1 and the day's selection and name
        // are left as they are.
        startOfDayLocal = TimeUnit.MILLISECONDS.toSeconds(getStartOfDayMillis(date));
    }
    catch (IllegalStateException e) {
        // NOOP
    }

    if (startOfDayLocal != -1) {
        String whereClause = START_OF_DAY_LOCAL_FIELD + " = ?";
        String startDayStr = Long.toString(startOfDayLocal);

        m_db.delete(HISTORY_SELECTION_TABLE_NAME,
                whereClause, new String[] { startDayStr });

        m_db.delete(HISTORY_NAMES_TABLE_NAME,
                whereClause, new String[] { startDayStr });
    }
}

/**
 * Gets the address code associated with the specified address
 *
 * @param address address to retrieve code for
 *
 * @return code corresponding to the given address, or -1 if not found
 * @throws IllegalStateException if database isn't opened
 * @throws IllegalArgumentException if the address given is null, or
 * is blank.
 */
public synchronized int getTempAddressCode(String address)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    if ((null == address) || (0 == address.length())) {
        throw new IllegalArgumentException("Address invalid");
    }

    int result = -1;
    Cursor c = null;

    try {
        String selection = ADDRESS_FIELD + " ==?";
        c = m_db.query(TEMP_RECIPIENTS_TABLE_NAME, new String[] { ADDRESS_CODE_FIELD },
                selection,
                new String[] { address }, null, null, null);

        if (c.moveToFirst()) {
            final int index = c.getColumnIndex(ADDRESS_CODE_FIELD);
            result = c.getInt(index);
        }
    }
    catch (Exception e) {
        // NOOP
    }
    finally {
        if (null != c) {
            c.close();
        }
    }

    return result;
}

/**
 * Deletes an individual history item represented by an element in the
 * {@link #HISTORY_VIEW} view from the database if possible, based on the
 * type of the data that should be represented by the view.
 *
 * @param id         the id of the message or tracking point to delete
 * @param pointType the point type of the point to delete
 * @throws IllegalArgumentException if data to be deleted is not a message
 * or tracking point
 */
public synchronized void deletePointByType(long id, int pointType)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    // History items carry the encoded type built by HISTORY_VIEW. A message maps to type * 4 + 2 *
    // reference_point_flag + sent_received_flag, and a tracking point maps to type + 24. A message
    // of type 5 that is a reference point and sent gives 5 * 4 + 2 + 1 = 23, so codes 0 to 23 are
    // messages. Codes 24 and 25 are tracking points of type 0 and 1. Any other value throws
    // IllegalArgumentException.
    switch (pointType) {
    case 0:
    case 1:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
    case 8:
    case 9:
    case 10:
    case 11:
    case 12:
    case 13:
    case 14:
    case 15:
    case 16:
    case 17:
    case 18:
    case 19:
    case 20:
    case 21:
    case 22:
    case 23:
        deleteMessage(id);
        break;
    case 24:
    case 25:
        // Codes 24 and 25 refer to tracking_points ids, which are deleted directly; the trigger
        // removes their points rows.
        m_db.delete(TRACK_POINTS_TABLE_NAME,
                "_id = ?", new String[] { Long.toString(id) });
        break;
    default:
        throw new IllegalArgumentException();
    }
}

/**
 * Gets whether a thread's referenced messages should
 * include their locations in any message view.
 *
 * @param addressId The ID of the address matching the thread
 *
 * @return Whether to include a location in the view of the messages, or defaultValue when not
 * present.
 */
public synchronized boolean getThreadMessageLocation(long addressId, boolean defaultValue)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    SQLiteCursor c = (SQLiteCursor) m_db.query(CONVERSATION_SETTINGS_TABLE_NAME, null, ADDRESS_ID_FIELD
                    + "=?",
            new String[] { Long.toString(addressId) }, null, null, null);

    boolean thread_message_location = defaultValue;

    try {
        if (c.moveToFirst()) {
            // The flag is stored as 0 or 1. When there is no row, or the read fails and is logged,
            // defaultValue is returned.
            thread_message_location = 0 != c.getInt(c.getColumnIndexOrThrow(
                    MessagesDatabase.THREAD_MESSAGE_LOCATION_FIELD));
        }
    }
    catch (Exception e) {
        e.printStackTrace();
    }
    finally {
        if (null != c) {
            c.close();
        }
    }

    return thread_message_location;
}

/**
 * Deletes a specific message from the database.
 *
 * @param id the id of the message to delete
 * @throws IllegalArgumentException if not a valid message id
 */
public synchronized void deleteMessage(long id)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    int rows = m_db.delete(MESSAGES_TABLE_NAME, ID_FIELD + " = ?",
            new String[] { Long.toString(id) });

    // A missing id throws IllegalArgumentException, and deletePointByType passes it on.
    if (0 == rows) {
        throw new IllegalArgumentException();
    }
}

/**
 * Returns a single tracking point for a given id, or null if not found.
 *
 * @param rowId global row index of the tracking point in the database
 *
 * @return Returns null if tracking point is not found
 *
 * @throws IllegalStateException if not open
 */
public synchronized TrackPoint getTrackingPoint(long rowId)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    SQLiteCursor c = (SQLiteCursor) m_db.query(TRACK_POINTS_VIEW, null, ID_FIELD + " = ?",
            new String[] { Long.toString(rowId) }, null, null, null);

    TrackPoint point = null;

    try {
        if (c.moveToFirst()) {
            point = trackingPointFromCursor(c);
        }
    }
    catch (Exception e) {
        e.printStackTrace();
    }
    finally {
        if (null != c) {
            c.close();
        }
    }

    return point;
}

/**
 * Deletes all canned messages associated with a
 * given source.
 *
 * @param source source used to identify canned messages
 * to delete
 *
 * @return number of items deleted
 * @throws IllegalStateException if database was not opened
 */
public synchronized int deleteCannedMessagesBySource(int source)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    return m_db.delete(QUICKTEXT_MESSAGES_TABLE_NAME, QUICKTEXT_SOURCE_FIELD + " = ?",
            new String[] { Integer.toString(source) });
}

/**
 * Gets the tracking points of selected days together with
 * those of the given session.
 *
 * @return a list of queries tracking points
 */
public List getSelectedTrackingPoints(long sessionId)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    List points = new ArrayList();

    Cursor c = null;
    try {
        // The session match compares whole seconds: both sides are divided by 1000 with integer
        // arithmetic. Session ids 5,123 and 5,999 therefore both match a sessionId of 5,000. The
        // bound text is converted to a number by SQLite's arithmetic. Points come from selected
        // days or from the given session, and rows without a point_id are skipped.
        String sql = "SELECT a.*, " +
                POINTS_LAT_FIELD + ", " +
                POINTS_LON_FIELD + ", " +
                POINTS_SPEED_FIELD + ", " +
                POINTS_BEARING_FIELD + ", " +
                POINTS_ALTITUDE_FIELD + ", " +
                POINTS_ACCURACY_FIELD +
                " FROM " +
                TRACK_POINTS_TABLE_NAME +
                " AS a " +
                "LEFT JOIN " +
                POINTS_TABLE_NAME + " AS c ON a." + POINT_ID_FIELD + " = c." +
                ID_FIELD +
                " " +
                "LEFT JOIN " + HISTORY_SELECTION_TABLE_NAME + " AS b ON " +
                "CAST (strftime('%s', " + DATE_UTC_FIELD + "/1000, 'unixepoch', " +
                "'localtime', 'start of day')" +
                " AS INTEGER) = b." + START_OF_DAY_LOCAL_FIELD + " " +
                "WHERE (" +
                "coalesce(is_selected, 1) = 1" +
                " OR " + TRACKING_SESSION_ID_FIELD + "/" +
                TimeUnit.SECONDS.toMillis(1) + " = " +
                "?" + "/" +
                TimeUnit.SECONDS.toMillis(1) + ") " +
                "AND " + POINT_ID_FIELD + " IS NOT NULL";

        c = rawQuery(sql, new String[] { Long.toString(sessionId) });

        if (c.moveToFirst()) {
            do {
                points.add(trackingPointFromCursor(c));
            }
            while (c.moveToNext());
        }
    }
    catch (Exception e) {
        e.printStackTrace();
    }
    finally {
        if (null != c) {
            c.close();
        }
    }

    return points;
}

/**
 * Deletes all temp recipient entries.
 *
 * @throws IllegalStateException
 *                               if database isn't opened
 */
public synchronized int deleteTempRecipients()
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    return m_db.delete(TEMP_RECIPIENTS_TABLE_NAME, null, null);
}

/**
 * Gets all tracking points for a given session id.
 *
 * @param sessionId session id to query points for
 *
 * @return a list of queries tracking points
 */
public List getTrackingPointsForSession(long sessionId)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    List points = new ArrayList();

    Cursor c = null;
    try {
        // Compares session ids in whole seconds, as in getSelectedTrackingPoints: 5,123 and 5,999
        // both match 5,000. Points without a point_id are left out.
        String sql = "SELECT a.*, " +
                POINTS_LAT_FIELD + ", " +
                POINTS_LON_FIELD + ", " +
                POINTS_SPEED_FIELD + ", " +
                POINTS_BEARING_FIELD + ", " +
                POINTS_ALTITUDE_FIELD + ", " +
                POINTS_ACCURACY_FIELD +
                " FROM " +
                TRACK_POINTS_TABLE_NAME + " AS a " +
                "LEFT JOIN " +
                POINTS_TABLE_NAME + " AS c ON a." + POINT_ID_FIELD + " = c." +
                ID_FIELD +
                " " +
                "WHERE " + TRACKING_SESSION_ID_FIELD + "/" +
                TimeUnit.SECONDS.toMillis(1) + " = " +
                "?" + "/" +
                TimeUnit.SECONDS.toMillis(1) + " " +
                "AND " + POINT_ID_FIELD + " IS NOT NULL";

        c = rawQuery(sql, new String[] { Long.toString(sessionId) });

        if (c.moveToFirst()) {
            do {
                points.add(trackingPointFromCursor(c));
            }
            while (c.moveToNext());
        }
    }
    catch (Exception e) {
        e.printStackTrace();
    }
    finally {
        if (null != c) {
            c.close();
        }
    }

    return points;
}

/**
 * Deletes the specified {@link TrackPoint} instance from the database.
 *
 * @param rowId global row index of the point in the tracking point table
 * @throws IllegalArgumentException if not a valid point id
 */
public synchronized void deleteTrackingPoint(long rowId)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    int rows = m_db.delete(TRACK_POINTS_TABLE_NAME, ID_FIELD + " = ?", new String[] {
            Long.toString(rowId) });

    if (0 == rows) {
        throw new IllegalArgumentException();
    }
}

/**
 * Evaluates whether a given recipient address exists in the database.
 *
 * @param phoneNumber the address to search for
 *
 * @return true if address was found, false otherwise
 */
public synchronized boolean hasRecipientAddress(String phoneNumber)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    Cursor c = null;
    int count = 0;

    try {
        c = m_db.rawQuery("select count(*) from " + MessagesDatabase.RECIPIENTS_TABLE_NAME
                        + " where " + MessagesDatabase.ADDRESS_FIELD + "=?",
                new String[] { phoneNumber });

        if (c.moveToFirst()) {
            count = c.getInt(0);
        }
    }
    finally {
        if (null != c) {
            c.close();
        }
    }

    return count > 0;
}

/**
 * Moves all messages of the emergency recipient to the expired emergency recipient,
 * creating the latter if necessary.
 */
public synchronized void cleanupRecipients()
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    Cursor cursor = null;

    try {
        // Moves the messages of the "__geos__" recipient to the "__geos_expired__" recipient.
        // Without an emergency recipient, nothing changes.
        long id = getSelfRecipientId();

        if (-1 == id) {
            return;
        }

        cursor = m_db.query(RECIPIENTS_TABLE_NAME, new String[] { ID_FIELD },
                ADDRESS_FIELD + " = ?",
                new String[] { "__geos_expired__" }, null, null, null);

        long expiredEmergencyId = -1;

        if (cursor.moveToFirst()) {
            expiredEmergencyId = cursor.getLong(0);
        }
        else {
            // The new recipient comes from the factory with type 2 and no address, and
            // getOrInsertRecipientId stores it.
            Recipient recipient =
                    new RecipientFactory().createRecipient(null, null, 2, null);

            expiredEmergencyId = getOrInsertRecipientId(recipient);
        }

        if (-1 != expiredEmergencyId) {
            ContentValues values = new ContentValues();
            values.put(ADDRESS_ID_FIELD, expiredEmergencyId);

            m_db.update(MESSAGES_TABLE_NAME, values, ADDRESS_ID_FIELD + " = ?",
                    new String[] { Long.toString(id) });
        }
    }
    catch (Exception e) {
        // Any failure is only logged, and some messages may already have been moved by then.
        e.printStackTrace();
    }
    finally {
        if (null != cursor && !cursor.isClosed()) {
            cursor.close();
        }
    }
}

/**
 * Inserts a {@link Message2} into the messages table and sets the new instance's id.
 *
 * @param message message object to insert into the database
 *
 * @return the row id of the new message, or -1 if not successful
 *
 * @throws SQLiteException       if the given message object is null
 * @throws IllegalStateException if not opened
 */
public synchronized long insertMessage(Message2 message)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    if (null == message) {
        throw new SQLiteException("Null message.");
    }

    ContentValues values = messageToValues(message);

    Location location = message.getLocation();

    if (null != location) {
        values.put(POINT_ID_FIELD, insertPoint(location));
    }

    // The points row is written before this insert. On failure the id is -1, and that value is
    // still set on the message.
    long id = m_db.insert(MESSAGES_TABLE_NAME, null, values);

    message.setId(id);

    return id;
}

/**
 * Forwards to {@link SQLiteDatabase#delete(String, String, String[])}, and returns the return
 * value of that.
 *
 * @param table       table name of the database to delete from
 * @param whereClause clause to delete rows with
 * @param whereArgs   args to filter deleted rows with
 *
 * @return number of rows deleted on success
 *
 * @throws IllegalStateException if not opened
 */
public synchronized int deleteRows(String table, String whereClause, String[] whereArgs)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    return m_db.delete(table, whereClause, whereArgs);
}

/**
 * Inserts a new point into the database, returning its id. If the latitude and longitude are both
 * 0, it is not inserted.
 *
 * @param point the point to insert
 *
 * @return the point id of the newly inserted point, or null if the latitude and longitude are both
 * zero
 */
public synchronized Long insertPoint(Location point)
{
    // A latitude and longitude that are both exactly 0 count as no location, and no row is
    // written. The optional values are stored only when Location reports them present; the rest
    // stay NULL.
    if (0 == point.getLatitude() && 0 == point.getLongitude()) {
        return null;
    }

    ContentValues values = new ContentValues();

    values.put(POINTS_LAT_FIELD, point.getLatitude());
    values.put(POINTS_LON_FIELD, point.getLongitude());
    // We insert other location values, but do not check their validity

    if (point.hasSpeed()) {
        values.put(POINTS_SPEED_FIELD, point.getSpeed());
    }

    if (point.hasBearing()) {
        values.put(POINTS_BEARING_FIELD, point.getBearing());
    }

    if (point.hasAltitude()) {
        values.put(POINTS_ALTITUDE_FIELD, point.getAltitude());
    }

    if (point.hasAccuracy()) {
        values.put(POINTS_ACCURACY_FIELD, point.getAccuracy());
    }

    return m_db.insert(POINTS_TABLE_NAME, null, values);
}

/**
 * See {@link SQLiteDatabase#query(String, String[], String, String[], String, String, String,
 * String)}.
 *
 * @throws IllegalStateException if not opened
 */
public synchronized Cursor queryTable(String table, String[] columns, String selection,
        String[] selectionArgs, String groupBy, String having, String orderBy, String limit)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    // The returned cursor belongs to the caller, who must close it.
    return m_db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
}

/**
 * Inserts a new canned message into the canned messages table.
 *
 * @return the row id of the inserted new canned message
 * @throws IllegalStateException if the database isn't opened.
 */
public synchronized long insertCannedMessage(ContentValues cv)
{
    if (!isOpen()) {
        throw new IllegalStateException("MessagesDatabase not open");
    }

    // The message column as null-column hack lets an empty ContentValues still insert a row.
    return m_db.insert(QUICKTEXT_MESSAGES_TABLE_NAME, MESSAGE_FIELD, cv);
}
}
