/*
 * Computes the drawer's item list and badge counts on a background thread. It reads feature flags
 * for the optional items, unread counts from the messages database, tracking state from
 * InReachManager, and the alert and pairing bits for the device badge. All of this is packed into
 * one NavDrawerMenuModel. The constructor passes two action lists to BroadcastLoader and then
 * injects both fields from the application component.
 */
package com.zendevan.appcore.navdrawer;

import android.content.Context;

import com.zendevan.appcore.AlertPreferences;
import com.zendevan.appcore.BroadcastLoader;
import com.zendevan.appcore.FeatureFlags;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.weather.WeatherPreferences;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.earthmate.R;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.inreachcore.InReachManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Loads which drawer items show and their badges: unread messages and forecasts, tracking, and
 * the device alert. Loads again when the messages database or the preferences change.
 */
public class NavDrawerMenuLoader extends BroadcastLoader {
    @Inject
    LogInManager m_logInManager;
    @Inject
    FeatureFlags m_featureFlags;

    public NavDrawerMenuLoader(Context context) {
        super(context, Arrays.asList(context.getString(R.string.action_database_changed)),
                Arrays.asList(context.getString(R.string.action_preferences_updated),
                        context.getString(R.string.action_pairedDevicesChanged)));
        ((ZendeVanApplication) context.getApplicationContext()).getApplicationComponent().inject(this);
    }

    @Override
    public NavDrawerMenuModel loadInBackground() {
        Context context = getContext();
        // The fixed list is copied into an ArrayList because Arrays.asList is fixed-size, and the
        // optional items below are appended to it.
        List<Integer> menuItems = new ArrayList<>(Arrays.asList(R.id.nav_account_settings, R.id.nav_maps,
                R.id.nav_messages, R.id.nav_waypoints, R.id.nav_routes, R.id.nav_compass, R.id.nav_history,
                R.id.nav_mymessage, R.id.nav_team_tracking, R.id.nav_weather, R.id.nav_contacts,
                R.id.nav_presets, R.id.nav_checkins));
        // Optional items go after the thirteen fixed ones: tracking first, then SOS, each only
        // when its flag is set.
        if (m_featureFlags.isTrackingEnabled()) {
            menuItems.add(R.id.nav_tracking);
        }
        if (m_featureFlags.isSosEnabled()) {
            menuItems.add(R.id.nav_sos);
        }

        int unreadCasual = 0;
        int unreadEmergency = 0;
        MessagesDatabase db = null;
        // release() is in finally so the database is handed back even if a count query throws; if
        // openInstance itself throws, db stays null and nothing is released.
        try {
            db = MessagesDatabase.openInstance(context);
            unreadCasual = db.getUnreadCount();
            unreadEmergency = db.getUnreadEmergencyCount();
        } finally {
            if (db != null) {
                db.release();
            }
        }

        InReachManager inReach = InReachManager.getInstance();
        // isTracking() is only asked while the link is running, so a stopped link always reads as
        // not tracking.
        boolean isTracking = inReach.isRunning() && inReach.isTracking();
        // With alert as bit 1 and paired as bit 2, an alert on a paired device gives 1 | 2 = 3,
        // paired alone gives 2, and neither gives 0.
        int inReachBadgeState = (AlertPreferences.isAlertOn(context) ? 1 : 0)
                | (m_logInManager.getLoggedInStatus().isDevicePaired() ? 2 : 0);
        int unreadForecasts = new WeatherPreferences(context).getUnreadForecastCount();
        // mapMenuItemType is always 0 from this loader, so the map-update badge never shows from
        // here.
        return new NavDrawerMenuModel(menuItems, isTracking, unreadCasual, unreadEmergency, unreadForecasts, 0, inReachBadgeState);
    }
}
