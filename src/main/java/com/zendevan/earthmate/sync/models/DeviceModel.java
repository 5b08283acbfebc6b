/*
 * Parses a device's sync status: a synced flag, its last sync time, and the last modified time for
 * each data type. The SyncData array is mapped through SyncDataDataType's integer codes into an
 * EnumMap. Entries whose type code is unknown or whose date is not obtained are skipped, and
 * Timber logs anything unexpected.
 */
package com.zendevan.earthmate.sync.models;

import app.account.sync.DateParser;

import android.util.SparseArray;

import java.util.Date;
import java.util.EnumMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class DeviceModel extends ModelBase {

    public boolean Synced;
    public Date LastSynced;
    public Map<SyncDataDataType, Date> SyncData;

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        Synced = json.getBoolean("Synced");
        LastSynced = DateParser.parseDate(json.getString("LastSynced"));

        // Sync Data
        JSONArray jsonSyncData = json.getJSONArray("SyncData");
        // EnumMap keeps its keys in enum declaration order and holds at most one date per type.
        SyncData = new EnumMap<>(SyncDataDataType.class);
        for (int i = 0; i < jsonSyncData.length(); i++) {
            JSONObject jsonSyncDataItem = jsonSyncData.getJSONObject(i);

            String lastModRaw;
            int dataTypeRaw = jsonSyncDataItem.getInt("DataType");
            lastModRaw = jsonSyncDataItem.isNull("LastModified") ? null : jsonSyncDataItem.getString("LastModified");

            SyncDataDataType dataType = SyncDataDataType.fromApiInt(dataTypeRaw);
            Date lastMod = DateParser.parseDateWithoutMillis(lastModRaw);

            // Skipped entries are logged unless they are DeviceCommands with a JSON null date,
            // which pass quietly. For example, DataType 9 maps to no type and is logged.
            if (dataType == null || lastMod == null) {
                if (dataType != SyncDataDataType.DeviceCommands || lastModRaw != null) {
                    Timber.d("DataType (%s) LastModified (%s from %s)", dataType, lastMod, lastModRaw);
                }
            } else if (SyncData.put(dataType, lastMod) != null) {
                Timber.d("Received multiple %s elements in %s", dataType, json);
            }
        }
    }

    public enum SyncDataDataType {
        Contacts(0),
        QuickTexts(1),
        Presets(2),
        Waypoints(3),
        Routes(4),
        DeviceCommands(5);;

        private final int apiInt;

        SyncDataDataType(int apiInt) {
            this.apiInt = apiInt;
        }

        /**
         * Declared before the static block, so the map already exists when that block fills it
         * with each constant's code.
         */
        private static final SparseArray<SyncDataDataType> s_map = new SparseArray<>(SyncDataDataType.values().length);

        private static SyncDataDataType fromInt(int apiInt) {
            return s_map.get(apiInt);
        }

        /**
         * Returns null for codes that have no constant, such as 6 or -1.
         */
        public static SyncDataDataType fromApiInt(int apiInt) {
            return fromInt(apiInt);
        }

        static {
            for (SyncDataDataType dataType : SyncDataDataType.values()) {
                s_map.put(dataType.apiInt, dataType);
            }
        }
    }
}
