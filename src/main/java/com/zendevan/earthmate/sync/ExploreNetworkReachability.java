package com.zendevan.earthmate.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.zendevan.earthmate.R;

/**
 * Stateless static helpers over the active network and the stored mobile-sync preference; nothing
 * here caches a result.
 */
public abstract class ExploreNetworkReachability {
    /**
     * NONE covers both cases: no active network, and an active network that is not yet connected.
     */
    public enum ConnectionType {
        NONE, MOBILE, NON_MOBILE;
    }

    /**
     * True only when an active network exists and reports connected; a network that is still
     * connecting counts as offline.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Returns whether the mobile sync preference is off while the active connection is a mobile one
     *
     * @param context the context to use
     * @return true if the preference is off and the device is on a mobile connection
     */
    public static boolean isOnMobileData(Context context) {
        return !ExploreNetworkReachability.isMobileSyncDisabled(context) && ConnectionType.MOBILE == ExploreNetworkReachability.getConnectionType(context);
    }

    /**
     * Returns the stored mobile sync preference, falling back to the default from resources
     *
     * @param context the context to use
     * @return the stored preference value, or false if there are no preferences
     */
    public static boolean isMobileSyncDisabled(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String disableMobileSyncKey = context.getString(R.string.disable_mobile_sync_preference_key);
        boolean disableMobileSyncDefaultValue = context.getResources().getBoolean(R.bool.mobile_sync_default_value);
        // The null check makes this return false instead of throwing; a key that was never written
        // yields the default from resources.
        return prefs != null && prefs.getBoolean(disableMobileSyncKey, disableMobileSyncDefaultValue);
    }

    /**
     * Returns the current connection type
     *
     * @param context the context to use
     * @return the current connection type
     */
    public static ConnectionType getConnectionType(final Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if(activeNetwork == null) {
            return ConnectionType.NONE;
        }

        // All mobile subtypes (DUN, HIPRI, MMS, SUPL) count as MOBILE, so any cellular-backed
        // network gets the same treatment.
        boolean isMobileConnection = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE ||
                activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE_DUN ||
                activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE_HIPRI ||
                activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE_MMS ||
                activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE_SUPL;
        // The type decides MOBILE versus NON_MOBILE only for a connected network; a disconnected
        // one is NONE whatever its type.
        boolean connected = activeNetwork.isConnected();
        if(connected) {
            return isMobileConnection ? ConnectionType.MOBILE : ConnectionType.NON_MOBILE;
        }
        else {
            return ConnectionType.NONE;
        }
    }

    public static void setMobileSyncDisabled(Context context, boolean disableMobileSync) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String disableMobileSyncKey = context.getString(R.string.disable_mobile_sync_preference_key);
        // apply() writes to disk asynchronously, but later reads through the default preferences
        // already see the new value.
        prefs.edit().putBoolean(disableMobileSyncKey, disableMobileSync).apply();
    }
}
