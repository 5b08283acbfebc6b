/*
 * Turns database rows into Message2 objects. populateMessage walks a map from MA_ keys to column
 * names and reads each non-null column into a local that otherwise keeps its default. It builds a
 * message only when the row yields a usable id, an address id and a date, and returns null
 * otherwise. The wrapper applies that mapping to its current row through getMessage, while
 * fromCursor does the same for any raw Cursor with the default map.
 */
package com.zendevan.datacore.messaging;

import static com.zendevan.datacore.messaging.Message2.*;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteCursor;
import android.location.Location;

import java.util.BitSet;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MessageCursor extends CursorWrapper {

    /**
     * An attribute map that rebinds the Message database column names to
     * their proper field in the Message object.
     * For each entry, the key is the Message field name (specifically, one
     * of the MA_ constants), and the value is the database column name. If
     * a database column name is null, the field will be left blank.
     */
    public static final Map<Integer, String> DEFAULT_BINDINGS;

    static {
        // Every MA_ key from 0 to 17 gets a column, so the default map never reaches
        // populateMessage's throwing branch. No key feeds MF_TransmitState, so it stays clear on
        // messages read this way.
        Map<Integer, String> map = new HashMap<Integer, String>();
        map.put(MA_Id, "_id");
        map.put(MA_AddressId, "address_id");
        map.put(MA_Received, "sent_received_flag");
        map.put(MA_Status, "status");
        map.put(MA_Read, "read_flag");
        map.put(MA_Canceled, "canceled_state_flag");
        map.put(MA_ReferencePoint, "reference_point_flag");

        map.put(MA_DateGmt, "date_utc_millis");
        map.put(MA_GeoLatitude, "latitude");
        map.put(MA_GeoLongitude, "longitude");
        map.put(MA_GeoSpeed, "speed");
        map.put(MA_GeoBearing, "bearing");
        map.put(MA_GeoAltitude, "altitude");
        map.put(MA_GeoAccuracy, "accuracy");

        map.put(MA_MessageString, "message");
        map.put(MA_Type, "type");
        map.put(MA_MessageGuid, "message_guid");
        map.put(MA_ShouldHaveLocation, "should_have_location");
        // The map is wrapped unmodifiable so callers sharing this static map cannot alter it.
        DEFAULT_BINDINGS = Collections.unmodifiableMap(map);
    }

    /**
     * Per-cursor bindings read by getMessage, starting as the shared default map.
     */
    Map<Integer, String> m_bindings = DEFAULT_BINDINGS;

    /**
     * The constructor. The default attribute bindings are applied.
     *
     * @param cursor                the base cursor
     */
    public MessageCursor(SQLiteCursor cursor) {
        // The constructor takes no bindings, so m_bindings keeps the default unless code in this
        // package reassigns it.
        super(cursor);
    }

    /**
     * Creates a Message from the current row of a raw Cursor using the
     * default bindings.
     */
    public static Message2 fromCursor(Cursor c) {
        return populateMessage(c, DEFAULT_BINDINGS);
    }

    /**
     * Creates  a Message from the current row in the indicated
     * cursor and bindings.
     *
     * @param cursor   The cursor containing the current row. The
     *                 cursor should be positioned on the desired row
     *                 before invoking this method, and should not outlive
     *                 the scope of this method call.
     * @param bindings The attribute bindings.
     * @return The message or <code>null</code>.
     */
    public static Message2 populateMessage(Cursor cursor,
                                           Map<Integer, String> bindings) {
        int columnIndex;
        // These defaults stand whenever a binding is absent, its column is missing or its value is
        // NULL. They give unknown ids, status 0, normal type, no text, no location, and a location
        // still expected.
        long id = Message2.UNKNOWN_ID;
        long addressId = -1;
        BitSet messageFlags = Message2.createFlags();
        int status = 0;
        Date dateGmt = null;
        String messageString = null;
        int type = Message2.TYPE_NORMAL;
        Location location = null;
        long messageGuid = Message2.UNKNOWN_ID;
        boolean shouldHaveLocation = true;
        // Binding order does not matter, because each key writes its own local and all geo keys
        // write into the one Location.
        for (Map.Entry<Integer, String> entry : bindings.entrySet()) {
            int maKey = entry.getKey();
            String columnName = entry.getValue();
            if (columnName == null) {
                continue;
            }

            // getColumnIndex returns -1 for a column the query did not select, so a narrower
            // projection leaves that field at its default.
            columnIndex = cursor.getColumnIndex(columnName);
            if (columnIndex == -1 || cursor.isNull(columnIndex)) {
                continue;
            }

            switch (maKey) {
                case MA_Id:
                    id = cursor.getLong(columnIndex);
                    break;

                case MA_AddressId:
                    addressId = cursor.getLong(columnIndex);
                    break;

                case MA_Received:
                    messageFlags.set(Message2.MF_Received, cursor.getInt(columnIndex) != 0);
                    break;

                case MA_Read:
                    messageFlags.set(Message2.MF_Read, cursor.getInt(columnIndex) != 0);
                    break;

                case MA_ReferencePoint:
                    messageFlags.set(Message2.MF_ReferencePoint, cursor.getInt(columnIndex) != 0);
                    break;

                case MA_Status:
                    status = cursor.getInt(columnIndex);
                    break;

                case MA_DateGmt:
                    dateGmt = new Date(cursor.getLong(columnIndex));
                    break;

                // The Location is created on the first non-null geo column and reused for the
                // rest. If no geo column has a value, the message gets a null location.
                case MA_GeoLatitude:
                    if (location == null) {
                        location = new Location("PopulateMessage");
                    }
                    location.setLatitude(cursor.getDouble(columnIndex));
                    break;

                case MA_GeoLongitude:
                    if (location == null) {
                        location = new Location("PopulateMessage");
                    }
                    location.setLongitude(cursor.getDouble(columnIndex));
                    break;

                case MA_GeoSpeed:
                    if (location == null) {
                        location = new Location("PopulateMessage");
                    }
                    location.setSpeed(cursor.getFloat(columnIndex));
                    break;

                case MA_GeoBearing:
                    if (location == null) {
                        location = new Location("PopulateMessage");
                    }
                    location.setBearing(cursor.getFloat(columnIndex));
                    break;

                case MA_GeoAltitude:
                    if (location == null) {
                        location = new Location("PopulateMessage");
                    }
                    location.setAltitude(cursor.getDouble(columnIndex));
                    break;

                case MA_GeoAccuracy:
                    if (location == null) {
                        location = new Location("PopulateMessage");
                    }
                    location.setAccuracy(cursor.getFloat(columnIndex));
                    break;

                case MA_MessageString:
                    messageString =
                            cursor.getString(columnIndex);
                    break;

                case MA_Type:
                    type = cursor.getInt(columnIndex);
                    break;

                case MA_Canceled:
                    messageFlags.set(Message2.MF_CanceledState, cursor.getInt(columnIndex) != 0);
                    break;

                case MA_MessageGuid:
                    messageGuid = cursor.isNull(columnIndex) ? Message2.UNKNOWN_ID : cursor.getLong(columnIndex);
                    break;

                case MA_ShouldHaveLocation:
                    shouldHaveLocation = cursor.getInt(columnIndex) != 0;
                    break;

                // Reached only for keys the switch lacks, such as a custom binding with a key
                // outside 0..17.
                default:
                    throw new IllegalArgumentException(
                            "Attribute behavior not defined. If you added "
                                    + "an attribute to Message, then make "
                                    + "sure you define a way to set the "
                                    + "attribute in MessageCursor."
                                    + "populateMessage()");
            }
        }

        Message2 msg = null;
        // A message is built only if the id is positive or still UNKNOWN_ID, and an address id and
        // a date were both read. For example, a row with _id 0, or with a NULL date_utc_millis,
        // yields null.
        if ((id > 0 || id == -1) && addressId != -1 && dateGmt != null &&
                messageFlags != null) {
            // Any exception during construction also yields null rather than propagating.
            try {
                msg = new Message2(addressId, dateGmt, messageFlags, status, type, messageString, location, shouldHaveLocation);
                msg.setId(id);
                msg.setMessageGuid(messageGuid);
            } catch (Exception e) {
                msg = null;
            }
        }

        return msg;
    }

    /**
     * @return The Message object representing
     * the current row.
     */
    public Message2 getMessage() {
        Message2 msg;

        try {
            // An unknown binding key or a cursor read error is printed and turned into null, so
            // callers must handle a null message for a bad row.
            msg = populateMessage(this, m_bindings);
        } catch (Exception e) {
            e.printStackTrace();
            msg = null;
        }

        return msg;
    }

    @Override
    public void finalize() throws Throwable {
        if (!isClosed()) {
            close();
        }
        super.finalize();
    }
}
