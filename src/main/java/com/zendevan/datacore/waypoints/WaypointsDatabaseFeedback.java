/*
 * Publishes waypoint table changes inside the app through LocalBroadcastManager and lets receivers
 * decode them. Each send method builds an action from a fixed prefix plus an action type name and
 * attaches a waypoint ID, a Waypoint object, or nothing. A receiver registers a filter built from
 * the same prefix, then reads the intent with getActionType and the matching getter. Senders and
 * readers share the prefix and extra keys, so changing one side requires changing the other.
 */
package com.zendevan.datacore.waypoints;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.EnumSet;

public abstract class WaypointsDatabaseFeedback
{
    public enum WptDbActionType
    {
        Insert,
        Update,
        Delete,
        DeleteMultiple,
        DeleteAll;
        public static WptDbActionType[] allTypes()
        {
            // getActionType checks these in this order and stops at the first match, so a new type
            // must not end with the dot-prefixed name of an earlier one.
            return new WptDbActionType[] {Insert, Update, Delete, DeleteMultiple, DeleteAll};
        }
    }

    private static final String BASE_INTENT_ACTION = "com.zendevan.datacore.waypoints.WaypointsDatabaseFeedback.";
    private static final String EXTRA_WAYPOINT_ID = "waypointId";
    private static final String EXTRA_WAYPOINT_OBJECT = "waypointObject";
    private static final String EXTRA_WAYPOINT_ID_ARRAY = "waypointIdArray";

    public static Integer getWaypointId(Intent intent)
    {
        // Integer rather than int, so null can mean the ID extra is absent instead of being
        // confused with a real ID of 0.
        Integer wptId = null;

        if (intent != null)
        {
            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey(EXTRA_WAYPOINT_ID))
                wptId = extras.getInt(EXTRA_WAYPOINT_ID);
        }

        return wptId;
    }

    public static int[] getWaypointIdArray(Intent intent)
    {
        int[] wptIdArray = null;

        if (intent != null)
        {
            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey(EXTRA_WAYPOINT_ID_ARRAY))
                wptIdArray = extras.getIntArray(EXTRA_WAYPOINT_ID_ARRAY);
        }

        return wptIdArray;
    }

    public static Waypoint getWaypoint(Intent intent)
    {
        Waypoint wpt = null;

        if (intent != null)
        {
            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey(EXTRA_WAYPOINT_OBJECT))
            {
                wpt = extras.getParcelable(EXTRA_WAYPOINT_OBJECT);
            }
        }

        return wpt;
    }

    public static WptDbActionType getActionType(Intent intent)
    {
        WptDbActionType actionType = null;
        // The intent and its action must be non-null here, unlike the getters above, which accept
        // a null intent.
        String action = intent.getAction();
        WptDbActionType[] actionTypes = WptDbActionType.allTypes();
        for (WptDbActionType type : actionTypes)
        {
            // For example, an action ending in ".Update" gives Update; an action from another
            // source matches nothing and the method returns null.
            String typeString = "." + type.toString();
            if (action.endsWith(typeString))
            {
                actionType = type;
                break;
            }
        }
        return actionType;
    }

    public static IntentFilter createAllActionsFilter()
    {
        return createFilter(EnumSet.allOf(WptDbActionType.class));
    }

    public static IntentFilter createFilter(EnumSet<WptDbActionType> actionTypes)
    {
        IntentFilter filter = new IntentFilter();
        for (WptDbActionType type : actionTypes)
        {
            // These strings equal the ones the send methods build, so a receiver using this filter
            // gets exactly the chosen types.
            filter.addAction(BASE_INTENT_ACTION + type.toString());
        }
        return filter;
    }

    public static void sendDelete(Context context, int deletedId)
    {
        Intent intent = new Intent();
        intent.setAction(BASE_INTENT_ACTION + WptDbActionType.Delete);
        // A Delete carries only the ID, so receivers must call getWaypointId; getWaypoint returns
        // null for it.
        intent.putExtra(EXTRA_WAYPOINT_ID, deletedId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendDeleteAll(Context context)
    {
        Intent intent = new Intent();
        // No extras are attached, so every getter returns null for this broadcast.
        intent.setAction(BASE_INTENT_ACTION + WptDbActionType.DeleteAll);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendInsert(Context context, Waypoint wpt)
    {
        sendWaypointAction(context, wpt, WptDbActionType.Insert);
    }

    public static void sendWaypointAction(Context context, Waypoint wpt, WptDbActionType actionType)
    {
        Intent intent = new Intent();
        intent.setAction(BASE_INTENT_ACTION + actionType.toString());
        // Waypoint is Parcelable, so the whole object travels as an extra and is read back with
        // getWaypoint.
        intent.putExtra(EXTRA_WAYPOINT_OBJECT, wpt);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendUpdate(Context context, Waypoint wpt)
    {
        sendWaypointAction(context, wpt, WptDbActionType.Update);
    }
}
