/*
 * Implements the SyncDataSource callbacks that a native sync engine, reached through a handle,
 * calls while it exchanges data with an attached device. Waypoints and route state move between
 * the device and the local waypoint and route databases. Message sync bounds, unread message IDs
 * and quick texts go through MessagesDatabase, while presets and their timestamps go through
 * preference and timestamp stores. openDatabases must run before any waypoint or route callback,
 * and close releases both databases and the native handle. Outbound waypoint sync depends on call
 * order: getWaypointsUpdatedSince clears a set of IDs, getWaypoint fills it, per-waypoint status
 * calls drain it, and completedOutboundWaypointSync marks whatever remains as synced.
 */
package com.zendevan.earthmate.sync;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.login.ExploreAccountInfo;
import com.zendevan.components.login.ExploreAccountManager;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.datacore.messaging.PresetMessage;
import com.zendevan.datacore.messaging.PresetMessagePreferences;
import com.zendevan.datacore.routes.IRouteFollower;
import com.zendevan.datacore.routes.PlannedRoute;
import com.zendevan.datacore.routes.RouteController;
import com.zendevan.datacore.routes.RouteStatus;
import com.zendevan.datacore.routes.RoutesDatabase;
import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.datacore.waypoints.WaypointsDatabase;
import com.zendevan.device.DeviceConfiguration;
import com.zendevan.inreachcore.InReachSyncDataSource;
import com.zendevan.inreachcore.SharedMessage;
import com.zendevan.inreachcore.SyncCallbackToNative;
import com.zendevan.inreachcore.SyncContactsDataSource;
import com.zendevan.inreachcore.SyncDataSource;
import com.zendevan.inreachcore.SyncDeviceCommand;
import com.zendevan.inreachcore.SyncMessageRange;
import com.zendevan.inreachcore.SyncQuickText;
import com.zendevan.inreachcore.SyncRoute;
import com.zendevan.inreachcore.SyncWaypoint;
import com.zendevan.libcore.UnixTimeUtils;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class DeviceSyncDataSource implements SyncDataSource {
    private final Context m_appContext;
    private final RouteController m_routeManager;
    private ExploreAccountManager m_exploreAccountManager;
    /**
     * Holds the last web sync times for presets and quick texts, and records when each was last
     * synced to the device.
     */
    private final SyncTimestamps m_lastWebSyncSettings;
    /**
     * Supplies the current device configuration, whose IMEI becomes the owner of quick texts
     * received from the device.
     */
    private final DeviceConfigurationRepository m_deviceConfigurationManager;
    private final ServiceIntentFactory m_serviceIntents;
    private SyncContactsDataSource m_syncContactsDataSource;

    /**
     * Message sync bounds in Unix seconds, cached by getMessageSyncRange and read by
     * completedInboundMessageSync and updateMessageSyncProgress. Both stay 0 until
     * getMessageSyncRange has run.
     */
    private long m_msgSyncTimeLower;
    private long m_msgSyncTimeUpper;
    /**
     * IDs of waypoints handed out by getWaypoint during an outbound pass. Status callbacks remove
     * IDs from the set, and completedOutboundWaypointSync marks every ID still present as synced.
     */
    private final HashSet<Integer> m_outboundWptIds = new HashSet<>();
    /**
     * Null until openDatabases runs and null again after close. Callbacks that use these fields
     * while they are null throw inside their own try blocks, so the error is only logged.
     */
    private WaypointsDatabase m_waypointsDB;
    private RoutesDatabase m_routesDB;

    /**
     * Native data source handle, where 0 means none is held. close and setNativeHandle skip the
     * release call when the value is 0.
     */
    private long m_handle;

    public DeviceSyncDataSource(Context appContext, RouteController routeManager,
                                ExploreAccountManager exploreAccountManager,
                                SyncTimestamps lastWebSyncSettings,
                                DeviceConfigurationRepository deviceConfigurationManager,
                                ServiceIntentFactory serviceIntents) {
        m_appContext = appContext;
        m_routeManager = routeManager;
        m_exploreAccountManager = exploreAccountManager;
        m_lastWebSyncSettings = lastWebSyncSettings;
        m_deviceConfigurationManager = deviceConfigurationManager;
        m_serviceIntents = serviceIntents;
    }

    /**
     * Checks run in order: the account must exist, it must have an assigned IMEI, that IMEI must
     * equal the one given, and the account must have a non-empty sync URL. The first failing check
     * logs the caller and IMEI and returns false, so callers treat false as "do nothing for this
     * device".
     */
    public final boolean checkAccountForImei(String caller, long imei) {
        ExploreAccountInfo accountInfo = m_exploreAccountManager.exploreAccountInfo();
        if (null == accountInfo) {
            Timber.i("%s(%d): account info is null.", caller, imei);
            return false;
        }

        Long long_imei = accountInfo.assignedImei();
        if (null == long_imei) {
            Timber.w("%s(%d): assigned device IMEI is null.", caller, imei);
            return false;
        }

        // long_imei is a Long, so comparing it with the primitive imei unboxes it and compares
        // numbers, not references.
        if (long_imei != imei) {
            Timber.w("%s(%d): IMEI doesn't match assigned device IMEI: %d",
                    caller, imei, long_imei);
            return false;
        }

        if (TextUtils.isEmpty(accountInfo.syncUrl())) {
            Timber.w("%s(%d): sync URL is missing.", caller, imei);
            return false;
        }

        return true;
    }

    /**
     * Returns false, logging the caller, when ExploreNetworkReachability reports no connection.
     * Both shouldSync methods call this before the account check.
     */
    public final boolean checkNetworkConnected(String caller) {
        // Not connected to a network?  Don't try to sync.
        if (!ExploreNetworkReachability.isNetworkConnected(m_appContext)) {
            Timber.w("%s: Not connected to network.", caller);
            return false;
        }

        return true;
    }

    @Override
    public void close() {
        if (null != m_waypointsDB) {
            m_waypointsDB.close();
            m_waypointsDB = null;
        }

        if (null != m_routesDB) {
            m_routesDB.close();
            m_routesDB = null;
        }

        // Release handle to native data source.
        if (0 != m_handle) {
            InReachSyncDataSource.releaseNativeHandle(m_handle);
            m_handle = 0;
        }
    }

    @Override
    public boolean completedInboundMessageSync(Date lowerTime, Date upperTime) {
        // Invalidate lower limit.
        if (!updateSyncMessageDateRange(0, UnixTimeUtils.toUnixTime(upperTime)))
            return false;

        if (m_msgSyncTimeUpper != 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void completedInboundWaypointSync(long syncVersion, Date syncDate) {
        try {
            Timber.i("completedInboundWaypointSync: time: %d, ver: 0x%08x",
                    syncDate.getTime(), syncVersion);

            m_waypointsDB.setSyncTime(syncDate, syncVersion);
        } catch (Throwable e) {
            Timber.e(e, "completedInboundWaypointSync");
        }
    }

    @Override
    public void completedOutboundWaypointSync() {
        try {
            Timber.i("completedOutboundWaypointSync");

            if (!m_outboundWptIds.isEmpty()) {
                m_waypointsDB.markSynced(m_outboundWptIds);
                clearOutboundWaypointIds();
            }

            // Clean up unneeded records.
            m_waypointsDB.deleteHiddenSynced();
        } catch (Throwable e) {
            Timber.e(e, "completedOutboundWaypointSync");
        }
    }

    @Override
    public void createOrUpdateWaypoint(SyncWaypoint syncWaypoint) {
        try {
            Waypoint waypoint = m_waypointsDB.getWaypoint(syncWaypoint.getId());

            // Is this an existing object?
            boolean isExistingObject = null != waypoint;

            if (isExistingObject) {
                // Is this data newer than what we're holding?
                Date updatedDate = syncWaypoint.getUpdatedDate();
                // isExistingObject is reused here to mean "existing and the incoming data is
                // newer", which decides between updating and ignoring.
                isExistingObject = updatedDate != null && updatedDate.after(waypoint.getUpdatedDate());

                if (isExistingObject) {
                    Timber.i("createOrUpdateWaypoint: updating: id: %d, name: \"%s\"",
                            syncWaypoint.getId(), syncWaypoint.getName());

                    waypoint.setName(syncWaypoint.getName());
                    waypoint.setPosition(syncWaypoint.getLatitude(), syncWaypoint.getLongitude());
                    waypoint.setSymbolIndex(syncWaypoint.getSymbolIndex());
                    waypoint.setCreatedDate(syncWaypoint.getCreatedDate());
                    waypoint.setUpdatedDate(updatedDate);
                    waypoint.setSending(syncWaypoint.getIsSending());
                    waypoint.setSyncedWithInReach(true);
                    waypoint.setSyncedWithWeb(syncWaypoint.getIsSyncedWithWeb());
                    waypoint.setHidden(false);

                    m_waypointsDB.updateWaypointRecord(waypoint);
                }
                else {
                    Timber.i("createOrUpdateWaypoint: ignoring older data: id: %d, name: \"%s\"",
                            syncWaypoint.getId(), syncWaypoint.getName());
                }
            }

            else {
                Timber.i("createOrUpdateWaypoint: inserting: id: %d, name: \"%s\"",
                        syncWaypoint.getId(), syncWaypoint.getName());

                // The local record takes the device's ID directly, so later lookups by that ID in
                // getWaypoint and setWaypointIsSending find it.
                waypoint = new Waypoint(syncWaypoint.getId(),
                        syncWaypoint.getName(),
                        syncWaypoint.getLatitude(), syncWaypoint.getLongitude(),
                        syncWaypoint.getSymbolIndex(),
                        syncWaypoint.getCreatedDate(),
                        syncWaypoint.getUpdatedDate(),
                        syncWaypoint.getIsSending(),
                        true, syncWaypoint.getIsSyncedWithWeb(), false);
                m_waypointsDB.insertWaypoint(waypoint);
            }
        } catch (Throwable e) {
            Timber.e(e, "createOrUpdateWaypoint (%d, \"%s\")",
                    syncWaypoint.getId(), syncWaypoint.getName());
        }
    }

    @Override
    public void deleteAllWaypoints() {
        try {
            Timber.i("deleteAllWaypoints");
        } catch (Throwable e) {
            Timber.e(e, "deleteAllWaypoints Error: ");
        }
    }

    @Override
    public void deleteWaypoints(final int[] waypointIds) {
        try {
            Timber.i("deleteWaypoints: count: %s", (waypointIds == null ? null : waypointIds.length));

            if (null == waypointIds || waypointIds.length == 0)
                return;

            // Update database items on a separate thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The anonymous Runnable gets the application context through the static
                        // accessor at the bottom of the class.
                        WaypointsDatabase.runWithDatabase(getAppContext(DeviceSyncDataSource.this), new WaypointsDatabase.Operation() {
                            @Override
                            public Object perform(WaypointsDatabase db) {
                                for (int id : waypointIds)
                                    db.markSyncedToInReach(id);
                                return null;
                            }
                        });
                    } catch (Throwable e) {
                        Timber.e(e, "deleteWaypoints (thread) Error: ");
                    }
                }
            }).start();
        } catch (Throwable e) {
            Timber.e(e, "deleteWaypoints (count: %d)",
                    waypointIds != null ? waypointIds.length : null);
        }
    }

    @Override
    public int[] getDeletedWaypoints() {
        try {
            int[] results = m_waypointsDB.getHiddenWaypointIds();

            Timber.i("getDeletedWaypoints: count: %s", results == null ? null : results.length);

            return results;
        } catch (Throwable e) {
            Timber.e(e, "getDeletedWaypoints Error: ");
        }

        return null;
    }

    @Override
    public long getLocalSyncVersion() {
        try {
            long version = 0;        // Always 0.

            Timber.i("getLocalSyncVersion: %d", version);

            return version;
        } catch (Throwable e) {
            Timber.e(e, "getLocalSyncVersion Error: ");
        }

        return 0;
    }

    @Override
    public SyncMessageRange getMessageSyncRange() {
        MessagesDatabase db = null;

        try {
            db = MessagesDatabase.openInstance(m_appContext);

            Long[] ranges = db.getSyncTimestamps();
            long lowerTime = ranges[0] != null ? ranges[0] : 0;
            long upperTime = ranges[1] != null ? ranges[1] : 0;

            // No lower bound yet: start just after the upper one.
            if (lowerTime == 0) {
                lowerTime = upperTime + 1;
                upperTime = 0;
            }

            m_msgSyncTimeLower = lowerTime;
            m_msgSyncTimeUpper = upperTime;

            Date msgSyncTimeLower = UnixTimeUtils.fromUnixTime((int) m_msgSyncTimeLower);
            Date msgSyncTimeUpper = UnixTimeUtils.fromUnixTime((int) m_msgSyncTimeUpper);
            int oldestLimit = 0;

            Timber.i("getMessageSyncRange: lower: %s, upper: %s, limit: %d",
                    msgSyncTimeLower == null ? null : msgSyncTimeLower.getTime(),
                    msgSyncTimeUpper == null ? null: msgSyncTimeUpper.getTime(),
                    oldestLimit);

            return new SyncMessageRange(msgSyncTimeLower, msgSyncTimeUpper, oldestLimit);
        } catch (Throwable e) {
            Timber.e(e, "getMessageSyncRange Error: ");
        } finally {
            if (db != null) {
                db.release();
            }
        }

        return null;
    }

    @Override
    public long[] getMessagesNeedingStateUpdate() {
        MessagesDatabase db = null;
        try {
            db = MessagesDatabase.openInstance(m_appContext);
            List<Message2> messages = db.getUnreadMessages();

            long[] results = null;
            if (messages != null && !messages.isEmpty()) {
                int count = messages.size();
                results = new long[count];

                for (int i = 0; i < messages.size(); ++i) {
                    results[i] = messages.get(i).getMessageGuid();
                }
                Timber.i("getMessagesNeedingStateUpdate: count: %d", count);
            }
            else {
                Timber.i("getMessagesNeedingStateUpdate: count: 0");
            }

            return results;
        } catch (Throwable e) {
            Timber.e(e, "getMessageSyncRange Error: ");
        } finally {
            if (db != null) {
                db.release();
            }
        }

        return null;
    }

    @Override
    public void getPresetMessages(long imei, SyncCallbackToNative callbackToNative) {
        try {
            if (!checkAccountForImei("getPresetMessages", imei))
                return;

            PresetMessagePreferences prefs = new PresetMessagePreferences(m_appContext);
            if (prefs.getImei() != imei) {
                Timber.w("getPresetMessages (%d): device IMEI doesn't match stored IMEI", imei);
                return;
            }

            for (PresetMessage presetMessage : prefs.getPresets()) {
                // The recipient collection is copied into a String array because the SharedMessage
                // constructor takes one.
                String[] sending = presetMessage.getRecipients().toArray(new String[0]);
                Timber.i("getPresetMessages: Sending: %d, Recipients: %d, F/M/T: %b/%b/%b, Message: %s",
                        presetMessage.getId(), sending.length,
                        presetMessage.isFacebook(), presetMessage.isMapShare(), presetMessage.isTwitter(),
                        presetMessage.getMessage());
                SharedMessage sharedMessage = new SharedMessage(presetMessage.getId(),
                        sending, presetMessage.getMessage(),
                        presetMessage.isFacebook(), presetMessage.isMapShare(), presetMessage.isTwitter());
                callbackToNative.callback(sharedMessage);
            }
        } catch (Throwable e) {
            Timber.e(e, "getPresetMessages Error: ");
        }
    }

    @Override
    public Date getPresetsTimestamp(long imei) {
        try {
            if (!checkAccountForImei("getPresetsTimestamp", imei))
                return null;

            PresetMessagePreferences prefs = new PresetMessagePreferences(m_appContext);
            if (prefs.getImei() != imei) {
                Timber.w("getPresetsTimestamp (%d): device IMEI doesn't match stored IMEI", imei);
                return null;
            }

            Date result = m_lastWebSyncSettings.getPresetsLastWebSyncTime();

            Timber.i("getPresetsTimestamp (%d): %s", imei, result);

            return result;
        } catch (Throwable e) {
            Timber.e(e, "getPresetsTimestamp (%d)", imei);
        }

        return null;
    }

    @Override
    public void getQuickTextMessages(long imei, SyncCallbackToNative callbackToNative) {
        MessagesDatabase db = null;
        Cursor cursor = null;
        try {
            if (!checkAccountForImei("getQuickTextMessages", imei))
                return;

            db = MessagesDatabase.openInstance(m_appContext);
            cursor = db.getCannedMessagesForImei(imei);
            // moveToFirst returns false for an empty cursor, so an IMEI with no rows produces no
            // callbacks.
            if (cursor.moveToFirst()) {
                int indexOfCannedIndex = cursor.getColumnIndexOrThrow("canned_index");
                int indexOfMessage = cursor.getColumnIndexOrThrow("message");

                do {
                    int cannedIndex = cursor.getInt(indexOfCannedIndex);
                    String message = cursor.getString(indexOfMessage);
                    SyncQuickText syncQuickText = new SyncQuickText(cannedIndex, message);
                    callbackToNative.callback(syncQuickText);
                } while (cursor.moveToNext());
            }
        } catch (Throwable e) {
            Timber.e(e, "getQuickTextMessages Error: ");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.release();
            }
        }
    }

    @Override
    public Date getQuickTextTimestamp(long imei, int whichTimestamp) {
        try {
            switch (whichTimestamp) {
                case 0:
                    return getQuickTextDbTimestamp(imei);
                case 1:
                    return getQuickTextSettingsTimestamp(imei);
            }
        } catch (Throwable e) {
            Timber.e(e, "getQuickTextTimestamp Error: ");
        }
        return null;
    }

    @Override
    public long getRemoteSyncVersion() {
        try {
            // This returns the server-side's sync ID when we last sync'd with it.
            long value = m_waypointsDB.getSyncVersion();

            Timber.i("getRemoteSyncVersion: 0x%08x", value);

            return value;
        } catch (Throwable e) {
            Timber.e(e, "getRemoteSyncVersion Error: ");
        }

        return 0;
    }

    @Override
    public SyncRoute getRouteState() {
        try {
            // Get route state from route manager.
            RouteStatus status = m_routeManager.getStatus();

            boolean isActive = status.isActive();
            int objectType = 0;
            int objectId = 0;
            boolean isRouting = false;
            if (isActive) {
                IRouteFollower follower = status.getFollower();
                switch (follower.getObjectType()) {
                    case Waypoint:
                        objectType = 1;
                        break;
                    case PlannedRoute:
                        objectType = 2;
                        break;
                    default:
                        break;
                }
                if (objectType != 0) {
                    objectId = follower.getId();
                    isRouting = follower.isFinished();
                }
            }

            SyncRoute syncRoute = new SyncRoute(status.getTimestamp(), status.isActive(),
                    objectType, objectId, isRouting);

            Timber.i("getRouteState: type: %d, object id: %d",
                    objectType, objectId);

            return syncRoute;
        } catch (Throwable e) {
            Timber.e(e, "getRouteState Error: ");
        }

        return null;
    }

    @Override
    public Date getTimeOfLastWaypointSync() {
        try {
            Date result = m_waypointsDB.getSyncTime();

            Timber.i("getTimeOfLastWaypointSync: %s", result == null ? null : result.getTime());

            return result;
        } catch (Throwable e) {
            Timber.e(e, "getTimeOfLastWaypointSync()");
        }

        return null;
    }

    @Override
    public int[] getUnsyncedWaypoints() {
        try {
            int[] unsyncedIds = m_waypointsDB.getWebUnsyncedIds();

            Timber.i("getUnsyncedWaypoints: count: %s",
                    unsyncedIds == null ? "(null)" : unsyncedIds.length);

            return unsyncedIds;
        } catch (Throwable e) {
            Timber.e(e, "getUnsyncedWaypoints Error: ");
        }

        return null;
    }

    @Override
    public SyncWaypoint getWaypoint(int waypointId) {
        SyncWaypoint result = null;
        try {
            Waypoint waypoint = m_waypointsDB.getWaypoint(waypointId);

            if (null == waypoint) {
                Timber.i("getWaypoint: id: %d, (null)", waypointId);
            }
            else {
                Timber.i("getWaypoint: id: %d, name: \"%s\"", waypointId, waypoint.getName());

                result = new SyncWaypoint(waypointId, waypoint.getName(),
                        waypoint.getLatitude(), waypoint.getLongitude(),
                        waypoint.getSymbolIndex(), waypoint.getCreatedDate(),
                        waypoint.getUpdatedDate(), waypoint.isSending(),
                        waypoint.isSyncedWithWeb());

                // Note they're in consideration of an outbound sync of this waypoint.
                m_outboundWptIds.add(waypointId);
            }
        } catch (Throwable e) {
            Timber.e(e, "getWaypoint (%d)", waypointId);
        }

        return result;
    }

    @Override
    public int[] getWaypointsUpdatedSince(Date updatedDate) {
        try {
            clearOutboundWaypointIds();
            int[] results = m_waypointsDB.getUnsyncedVisibleIds(updatedDate);

            Timber.i("getWaypointsUpdatedSince: date: %s, count: %s",
                    updatedDate == null ? null : updatedDate.getTime(),
                    results == null ? null : results.length);

            return results;
        } catch (Throwable e) {
            Timber.e(e, "getWaypointsUpdatedSince (%s)",
                    updatedDate == null ? null : updatedDate.getTime());
        }

        return null;
    }

    /**
     * Must run before any waypoint or route callback. close is the counterpart that releases both
     * databases.
     */
    public void openDatabases() {
        m_waypointsDB = WaypointsDatabase.getInstance(m_appContext);
        m_routesDB = RoutesDatabase.getInstance(m_appContext);
    }

    @Override
    public void presetsSynced(long imei, long timestamp) {
        Date date = new Date(TimeUnit.SECONDS.toMillis(timestamp));
        m_lastWebSyncSettings.setPresetsSyncedToDeviceTime(date.getTime());
    }

    @Override
    public void quickTextSynced(long imei, long timestamp) {
        Date date = new Date(TimeUnit.SECONDS.toMillis(timestamp));
        m_lastWebSyncSettings.setQuickTextSyncedToDeviceTime(date.getTime());
    }

    @Override
    public void receivedDeviceCommand(SyncDeviceCommand syncDeviceCommand) {
        try {
            Timber.i("receivedDeviceCommand: transId: %d, statusCode: %d, data: %s, errMsg: %s",
                    syncDeviceCommand.getTransactionId(), syncDeviceCommand.getStatusCode(),
                    syncDeviceCommand.getDeviceDataBase64(), syncDeviceCommand.getErrorMessage());

            Intent intent = m_serviceIntents.createDeviceCommandsPostIntent(syncDeviceCommand);
            m_appContext.startService(intent);
        } catch (Throwable e) {
            Timber.e(e, "receivedDeviceCommand Error: ");
        }
    }

    @Override
    public void replaceQuickTextMessages(List<SyncQuickText> syncQuickTexts, long syncedTime) {
        DeviceConfiguration config = m_deviceConfigurationManager.getCurrentConfiguration();
        if (config.imei() == 0) {
            Timber.d("Unable to save QuickTexts from inReach because the IMEI of the attached inReach was unknown");
            return;
        }

        // Open database to store the received messages.
        MessagesDatabase messagesDb = null;
        try {
            messagesDb = MessagesDatabase.openInstance(m_appContext);
        } catch (SQLiteException e) {
            Timber.e(e,"Unable to save inReach quicktext messages to database");
            return;
        }

        try {
            // Delete the old QuickTexts from this device.
            messagesDb.deleteCannedMessagesBySource(1);

            // Fill in basic information about the imported messages.
            ContentValues contentValues = new ContentValues(4);
            contentValues.put("source", 1);
            contentValues.put("imei", config.imei());

            // Copy QuickTexts into the database.
            int index = 0;
            for (SyncQuickText quickText : syncQuickTexts) {
                contentValues.put("display_index", index++);
                contentValues.put("message", quickText.getMessage());

                messagesDb.insertCannedMessage(contentValues);
            }

            // Save the timestamp of the last sync.
            messagesDb.setSyncTimestamp(0, config.imei(), syncedTime);

            // Let the rest of the app know that the messages have been updated.
            LocalBroadcastManager.getInstance(m_appContext).sendBroadcast(new Intent("com.zendevan.intent.action.INREACH_QUICK_TEXTS_RECEIVED"));
        } finally {
            messagesDb.release();
        }
    }

    @Override
    public void setNativeHandle(long handle) {
        if (m_handle != 0) {
            InReachSyncDataSource.releaseNativeHandle(m_handle);
        }

        m_handle = handle;

        // Set the contacts data source for the native exchange.
        // Also done in setSyncContactsDataSource(...)
        InReachSyncDataSource.setSyncContactsDataSource(m_handle, m_syncContactsDataSource);
    }

    @Override
    public void setRouteState(SyncRoute syncRoute, boolean deleteRoutes) {
        try {
            // Check if this is the same as the current state.
            RouteStatus status = m_routeManager.getStatus();

            // A missing current timestamp counts as 0, so any positive incoming timestamp is
            // treated as newer.
            long timeRoute = status.getTimestamp() != null ? status.getTimestamp().getTime() / 1000 : 0;
            int timestamp = syncRoute.getTimestampAsUnix();
            boolean currentStateIsRouting = status.isActive();
            boolean newStateIsRouting = syncRoute.getIsRouting();
            Timber.i("setRouteState: timestamp: %d, isRouting: %b, type: %d, id: %d, timeRoute: %d",
                    syncRoute.getTimestampAsUnix(), syncRoute.getIsRouting(),
                    syncRoute.getObjectType(), syncRoute.getObjectId(),
                    (int) timeRoute);

            // Is the new state newer, or a different active state?
            if (timestamp > (int) timeRoute || true == deleteRoutes || currentStateIsRouting != newStateIsRouting) {
                if (currentStateIsRouting) {
                    m_routeManager.setStatus(status);
                }
                if (newStateIsRouting) {
                    int id = syncRoute.getObjectId();
                    switch (syncRoute.getObjectType()) {
                        case 1: {
                            Waypoint waypoint = m_waypointsDB.getWaypoint(id);
                            if (null != waypoint) {
                                m_routeManager.applyWaypoints(m_appContext, waypoint);
                            }
                            break;
                        }
                        case 2: {
                            PlannedRoute route = m_routesDB.loadRoute(id);
                            if (null != route) {
                                // TODO: don't hard-code!
                                m_routeManager.startRoute(m_appContext, route, syncRoute.getIsReversed(), false);
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Timber.e(e, "setRouteState Error: ");
        }
    }

    @Override
    public void setSyncContactsDataSource(SyncContactsDataSource syncContactsDataSource) {
        m_syncContactsDataSource = syncContactsDataSource;

        // Set the contacts data source for the native exchange.
        // Also done in setNativeHandle(...)
        InReachSyncDataSource.setSyncContactsDataSource(m_handle, m_syncContactsDataSource);
    }

    @Override
    public void setWaypointIsSending(int waypointId, boolean isSending) {
        try {
            Waypoint waypoint = m_waypointsDB.getWaypoint(waypointId);

            boolean isChanged = false;

            if (null == waypoint) {
                Timber.i("setWaypointIsSending: id: %d, (null), is sending: %b", waypointId, isSending);
            }
            else {
                // Log it.
                Timber.i("setWaypointIsSending: id: %d, name: \"%s\", is sending: %b",
                        waypointId, waypoint.getName(), isSending);

                // Does sending state change?
                if (waypoint.isSending() != isSending) {
                    isChanged = true;
                    waypoint.setSending(isSending);
                }

                // Is this relevant to the waypoint being outboundly sync'd?
                if (m_outboundWptIds.contains(waypointId)) {
                    // Assure we're marked as synced with the inReach.
                    if (!waypoint.isSyncedWithInReach()) {
                        isChanged = true;
                        waypoint.setSyncedWithInReach(true);
                    }
                    m_outboundWptIds.remove(waypointId);
                }

                if (isChanged) {
                    m_waypointsDB.updateWaypointRecord(waypoint);
                }
            }
        } catch (Throwable e) {
            Timber.e(e, "setWaypointIsSending (%d)", waypointId);
        }
    }

    @Override
    public void setWaypointIsSyncedWithWeb(int waypointId, boolean isSyncedWithWeb, Date updateDate) {
        try {
            if (isSyncedWithWeb) {
                Waypoint waypoint = m_waypointsDB.getWaypoint(waypointId);

                if (null == waypoint) {
                    Timber.i("setWaypointIsSyncedWithWeb: id: %d, (null), is synced: true, updated: %s",
                            waypointId, updateDate);
                } else {
                    Timber.i("setWaypointIsSyncedWithWeb: id: %d, name: \"%s\", is synced: true, updated: %s",
                            waypointId, waypoint.getName(), updateDate);

                    // Do we have newer data that what they're presenting?  If so, forget it!
                    if (waypoint.getUpdatedDate().after(updateDate)) {
                        return;
                    }

                    boolean isUpdateRequired = !waypoint.isSyncedWithWeb() || !waypoint.isSyncedWithInReach();

                    if (isUpdateRequired) {
                        waypoint.setSyncedWithInReach(true);
                        waypoint.setSyncedWithWeb(true);
                    }

                    m_outboundWptIds.remove(waypointId);

                    if (isUpdateRequired) {
                        m_waypointsDB.updateWaypointRecord(waypoint);
                    }
                }
            } else {
                Timber.i("setWaypointIsSyncedWithWeb: id: %d, is synced: false, updated: %s",
                        waypointId, updateDate);
            }
        } catch (Throwable e) {
            Timber.e(e, "setWaypointIsSyncedWithWeb (%d)", waypointId);
        }
    }

    @Override
    public boolean shouldSyncPresets(long imei) {
        try {
            // Don't add presets if we don't have a connection to service them from!
            if (!checkNetworkConnected("shouldSyncPresets"))
                return false;

            // Verify account information to make sure we can do something with this device's records.
            if (!checkAccountForImei("shouldSyncQuickText", imei))
                return false;

            // See if preferences are set consistently.
            PresetMessagePreferences prefs = new PresetMessagePreferences(m_appContext);
            if (prefs.getImei() != imei) {
                Timber.w("shouldSyncPresets (%d): device IMEI doesn't match stored IMEI", imei);
                return false;
            }

            Timber.i("shouldSyncPresets(%d): true", imei);
            return true;
        } catch (Throwable e) {
            Timber.e(e, "shouldSyncPresets(%d)", imei);
        }

        return false;
    }

    @Override
    public boolean shouldSyncQuickText(long imei) {
        try {
            // Don't add if we don't have a connection to service it from!
            if (!checkNetworkConnected("shouldSyncQuickText"))
                return false;

            // Verify account information to make sure we can do something with this device's records.
            if (!checkAccountForImei("shouldSyncQuickText", imei))
                return false;

            Timber.i("shouldSyncQuickText (%d): true", imei);
            return true;
        } catch (Throwable e) {
            Timber.e(e, "shouldSyncQuickText(%d)", imei);
        }

        return false;
    }

    @Override
    public void startedInboundMessageSync(int totalMessages) {
        Timber.i("startedInboundMessageSync: count: %d", totalMessages);
    }

    @Override
    public void syncedDeletesOfWaypoints(int[] wptIds) {
        try {
            Timber.i("syncedDeletesOfWaypoints: count: %s", wptIds == null ? null : wptIds.length);

            m_waypointsDB.hideWaypoints(wptIds);
        } catch (Throwable e) {
            Timber.e(e, "syncedDeletesOfWaypoints Error: ");
        }
    }

    @Override
    public void updateMessageSyncProgress(Date lower, Date upper, int numToSync) {
        Timber.i("updateMessageSyncProgress: lower: %s, upper: %s, remaining: %d",
                lower == null ? null : lower.getTime(),
                upper == null ? null : upper.getTime(),
                numToSync);

        long endTime = UnixTimeUtils.toUnixTime(lower) -1;

        // Ignore progress that falls below the current lower bound.
        if (endTime < m_msgSyncTimeLower)
            return;

        updateSyncMessageDateRange(m_msgSyncTimeLower, endTime);
    }

    /**
     * Opens, writes and releases the database on each call. It returns false only when opening or
     * writing fails.
     */
    public final boolean updateSyncMessageDateRange(long lower, long upper) {
        MessagesDatabase db = null;
        try {
            db = MessagesDatabase.openInstance(m_appContext);
            db.setSyncTimestamps(lower, upper);
        } catch (Throwable e) {
            Timber.e(e, "updateSyncMessageDateRange Error: ");
            return false;
        } finally {
            if (db != null) {
                db.release();
            }
        }
        return true;
    }

    public final void clearOutboundWaypointIds() {
        m_outboundWptIds.clear();
    }

    public final Date getQuickTextDbTimestamp(long imei) {
        // Returns the slot-0 timestamp stored for this IMEI, read as seconds and converted to a
        // Date. It returns null if there is no value or the database cannot be opened. Only an
        // SQLiteException from opening is swallowed; an error from the read propagates to
        // getQuickTextTimestamp's catch, after the finally block releases the database.
        MessagesDatabase db = null;
        try {
            db = MessagesDatabase.openInstance(m_appContext);

        } catch (SQLiteException e) {
            // Ignore
        }

        if (db != null) {
            try {
                Long quickTextTimestamp = db.getSyncTimestamp(0, imei);
                if (quickTextTimestamp != null) {
                    return new Date(TimeUnit.SECONDS.toMillis(quickTextTimestamp));
                }
            } finally {
                db.release();
            }
        }

        return null;
    }

    /**
     * Returns the quick texts' last web sync time, or null when the account check fails for this
     * IMEI.
     */
    public final Date getQuickTextSettingsTimestamp(long imei) {
        // Verify account information to make sure we can do something with this device's records.
        if (!checkAccountForImei("getQuickTextTimestamp", imei))
            return null;

        Date result = m_lastWebSyncSettings.getQuickTextLastWebSyncTime();

        Timber.i("getQuickTextTimestamp (%d): %s", imei, result);

        return result;
    }

    /**
     * Static accessor used by the background thread in deleteWaypoints to reach the application
     * context.
     */
    public static Context getAppContext(DeviceSyncDataSource deviceSyncDataSource) {
        return deviceSyncDataSource.m_appContext;
    }
}
