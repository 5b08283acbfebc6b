/*
 * Announces route database changes within the app as local broadcasts and decodes them on the
 * receiving side. Each action string is the base prefix plus an action type name. Insert and
 * update carry the PlannedRoute as a parcelable extra, delete carries only the int route id, and
 * delete-all carries nothing. Receivers register with a filter from createFilter or
 * createAllFilter, then read the type and extras with the getters.
 */
package com.zendevan.datacore.routes;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.EnumSet;

public abstract class RoutesDatabaseFeedback {
    private static final String BASE_INTENT_ACTION = "com.zendevan.datacore.routes.RoutesDatabaseFeedback.";
    private static final String EXTRA_ROUTE_OBJECT = "routeObject";
    private static final String EXTRA_ROUTE_ID = "routeId";

    /**
     * Returns null when the extra is absent, as after insert, update or delete-all broadcasts;
     * boxing lets callers tell that case apart from route id 0.
     */
    public static Integer getRouteId(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey(EXTRA_ROUTE_ID)) {
            return extras.getInt(EXTRA_ROUTE_ID);
        }

        return null;
    }

    /**
     * Returns null when the extra is absent, as after delete or delete-all broadcasts.
     */
    public static PlannedRoute getRouteObject(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null && extras.containsKey(EXTRA_ROUTE_OBJECT)) {
            return extras.getParcelable(EXTRA_ROUTE_OBJECT);
        }

        return null;
    }

    public static IntentFilter createAllFilter() {
        EnumSet<RouteDbActionType> allActionTypesEnumSet = EnumSet.allOf(RouteDbActionType.class);
        return createFilter(allActionTypesEnumSet);
    }

    /**
     * Adds one action per requested type; an empty set gives a filter that matches no action.
     */
    public static IntentFilter createFilter(EnumSet<RouteDbActionType> interestedOfActionTypesEnumSet) {
        IntentFilter intentFilter = new IntentFilter();

        for (RouteDbActionType routeDbActionType : interestedOfActionTypesEnumSet) {
            intentFilter.addAction(BASE_INTENT_ACTION + routeDbActionType.toString());
        }

        return intentFilter;
    }

    /**
     * Matches on the dot plus the type name, so each type compares exactly: an action ending in
     * .DeleteAll does not end with .Delete, so it maps to DeleteAll. Returns null for an action
     * with no known suffix.
     */
    public static RouteDbActionType getActionType(Intent intent) {
        String action = intent.getAction();
        for (RouteDbActionType routeDbActionType : RouteDbActionType.values()) {
            if (action.endsWith("." + routeDbActionType.toString())) {
                return routeDbActionType;
            }
        }
        return null;
    }

    public static void sendDelete(Context context, int routeId) {
        Intent intent = new Intent();
        // Concatenating the constant uses its name, Delete, the same text that createFilter and
        // getActionType build from toString.
        intent.setAction(BASE_INTENT_ACTION + RouteDbActionType.Delete);
        intent.putExtra(EXTRA_ROUTE_ID, routeId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendDeleteAll(Context context) {
        Intent intent = new Intent();
        intent.setAction(BASE_INTENT_ACTION + RouteDbActionType.DeleteAll);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendInsert(Context context, PlannedRoute routeObject) {
        send(context, routeObject, RouteDbActionType.Insert);
    }

    public static void send(Context context, PlannedRoute routeObject, RouteDbActionType routeDbActionType) {
        Intent intent = new Intent();
        intent.setAction(BASE_INTENT_ACTION + routeDbActionType.toString());
        intent.putExtra(EXTRA_ROUTE_OBJECT, routeObject);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendUpdate(Context context, PlannedRoute routeObject) {
        send(context, routeObject, RouteDbActionType.Update);
    }

    public enum RouteDbActionType {
        Insert,
        Update,
        Delete,
        DeleteAll;

        /**
         * Same constants in the same order as values().
         */
        public static RouteDbActionType[] getAll() {
            return new RouteDbActionType[]{Insert, Update, Delete, DeleteAll};
        }
    }
}
