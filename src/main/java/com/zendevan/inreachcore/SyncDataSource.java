/*
 * Describes the store that native sync reads and writes: waypoints, messages, routes, quick texts,
 * presets and device commands, with sync versions and dates tracking progress. Presets and quick
 * texts are pushed back item by item through a SyncCallbackToNative rather than returned as lists.
 */
package com.zendevan.inreachcore;

import androidx.annotation.Keep;

import java.util.Date;
import java.util.List;

@Keep
public interface SyncDataSource {

    /**
     * Interface constants are implicitly public static final; 0 means inbound and 1 means
     * outbound.
     */
    int SYNC_DIRECTION_INBOUND = 0;
    int SYNC_DIRECTION_OUTBOUND = 1;

    void close();

    void deleteAllWaypoints();

    void deleteWaypoints(int[] guids);

    boolean completedInboundMessageSync(Date start, Date end);

    void completedInboundWaypointSync(long version, Date date);

    void startedInboundMessageSync(int guid);

    void createOrUpdateWaypoint(SyncWaypoint syncWaypoint);

    void completedOutboundWaypointSync();

    int[] getDeletedWaypoints();

    long getLocalSyncVersion();

    long getRemoteSyncVersion();

    SyncMessageRange getMessageSyncRange();

    long[] getMessagesNeedingStateUpdate();

    int[] getUnsyncedWaypoints();

    int[] getWaypointsUpdatedSince(Date date);

    Date getTimeOfLastWaypointSync();

    SyncWaypoint getWaypoint(int guid);

    void setWaypointIsSending(int guid, boolean value);

    void syncedDeletesOfWaypoints(int[] guids);

    void updateMessageSyncProgress(Date start, Date currentTime, int guid);

    /**
     * Stores the native handle; the handle-taking methods below receive it as a plain long.
     */
    void setNativeHandle(long handle);

    void replaceQuickTextMessages(List<SyncQuickText> quickTextMessages,
                                  long handle);

    void receivedDeviceCommand(SyncDeviceCommand command);

    void setWaypointIsSyncedWithWeb(int guid, boolean syncedState, Date time);

    SyncRoute getRouteState();

    void setRouteState(SyncRoute route, boolean activeRoute);

    /**
     * Contact and address-code sync goes through the separate source set here.
     */
    void setSyncContactsDataSource(SyncContactsDataSource syncContactsDataSource);

    Date getPresetsTimestamp(long nativeHandle);

    Date getQuickTextTimestamp(long nativeHandle, int uniqueObjectId);

    void getPresetMessages(long nativeHandle, SyncCallbackToNative callback);

    void getQuickTextMessages(long nativeHandle, SyncCallbackToNative callback);

    boolean shouldSyncPresets(long nativeHandle);

    boolean shouldSyncQuickText(long nativeHandle);

    /**
     * The firmware timestamp arrives as a long, while the matching timestamp getters return Date.
     */
    void presetsSynced(long nativeHandle, long firmwareTimestamp);

    void quickTextSynced(long nativeHandle, long firmwareTimestamp);
}
