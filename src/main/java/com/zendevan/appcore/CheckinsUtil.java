package com.zendevan.appcore;

import android.content.Context;

import com.zendevan.datacore.messaging.PresetMessagePreferences;

/**
 * Whether the account uses check-ins, as last stored from the messenger service.
 */
public final class CheckinsUtil {
    private CheckinsUtil() {
    }

    /**
     * False both when the setting is stored as false and when it has never been stored.
     */
    public static boolean hasCheckins(Context context) {
        return Boolean.TRUE.equals(new PresetMessagePreferences(context).getUsesCheckins());
    }
}
