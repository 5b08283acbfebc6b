/*
 * Remembers, per device, the last modification time of device commands in the default shared
 * preferences, and broadcasts locally when that time changes. The device is identified by the
 * account's IMEI, with the assigned IMEI preferred over the stand-alone one; without either, reads
 * return null and writes do nothing. The stored date is paired with the IMEI it was saved for, so
 * a date written for one device is not returned once the account reports another.
 */
package com.zendevan.earthmate.sync;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.components.login.ExploreAccountInfo;
import com.zendevan.components.login.ExploreAccountManager;

import java.util.Date;

public class DeviceCommandModifiedTracker {
    private static final String MODIFIED_IMEI_PREF = "DeviceCommands_ModifiedImei";
    private static final String MODIFIED_DATE_PREF = "DeviceCommands_ModifiedDate";

    /**
     * Action of the local broadcast sent after setModifiedDate stores a new value. Listeners
     * register for it with LocalBroadcastManager.
     */
    public static final String MODIFIED_DATE_CHANGED = "DeviceCommands_ModifiedDateChanged";

    private final ExploreAccountManager m_exploreAccountManager;


    public DeviceCommandModifiedTracker(final ExploreAccountManager exploreAccountManager) {
        m_exploreAccountManager = exploreAccountManager;
    }

    public static SharedPreferences getSharedPreferences(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }


    /**
     * The assigned IMEI wins when both are set, and null means the account has no device.
     */
    public final Long getImei() {
        final ExploreAccountInfo accountInfo = m_exploreAccountManager.exploreAccountInfo();

        if(accountInfo.assignedImei()!=null) {
            return accountInfo.assignedImei();
        } else if(accountInfo.standAloneImei()!=null) {
            return accountInfo.standAloneImei();
        } else {
            return null;
        }
    }


    public Date getModifiedDate(final Context context) {
        final Long imei = getImei();

        if(imei==null) {
            return null;
        }

        Date modifiedDate = null;
        final SharedPreferences sharedPreferences = getSharedPreferences(context);
        // A value of 0 stands for nothing stored.
        final long storedImei = sharedPreferences.getLong(MODIFIED_IMEI_PREF, 0);

        // Long imei unboxes here. If a different IMEI is stored, for example 123 while the account
        // now reports 456, the old date is hidden and the result is null.
        if(storedImei==imei) {
            final long modifiedTime = sharedPreferences.getLong(MODIFIED_DATE_PREF, 0);

            // A stored time of 0 means cleared, so it maps to null rather than to the epoch.
            if(modifiedTime!=0) {
                modifiedDate = new Date(modifiedTime);
            }
        }

        return modifiedDate;
    }


    public void setModifiedDate(final Context context, final Date modifiedDate) {
        final Long imei = getImei();

        if(imei==null) {
            return;
        }

        final SharedPreferences sharedPreferences = getSharedPreferences(context);
        // A null date is stored as 0, the same value that getModifiedDate reads as no date.
        final long modifiedDateTime = modifiedDate!=null ? modifiedDate.getTime() : 0;
        final long storedDateTime = sharedPreferences.getLong(MODIFIED_DATE_PREF, 0);

        // Only the time is compared; whenever it differs, the current IMEI is rewritten together
        // with it.
        if(modifiedDateTime!=storedDateTime) {
            sharedPreferences.edit()
                    .putLong(MODIFIED_IMEI_PREF, imei)
                    .putLong(MODIFIED_DATE_PREF, modifiedDateTime)
                    .apply();

            // Sent only when a write happened, and after apply() has updated the in-memory
            // preferences, so receivers that read them see the new value.
            Intent intent = new Intent(MODIFIED_DATE_CHANGED);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
