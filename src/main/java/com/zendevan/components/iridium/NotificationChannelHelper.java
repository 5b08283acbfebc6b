/*
 * Passes id, user-visible name and importance unchanged to NotificationChannel's constructor, a
 * platform class available from API level 26.
 */
package com.zendevan.components.iridium;

import android.app.NotificationChannel;

public abstract class NotificationChannelHelper {
    public static NotificationChannel createNotificationChannel(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }
}
