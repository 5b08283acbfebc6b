/*
 * On each broadcast it cancels the notification with id 9 and opens the map screen in a new task.
 */
package com.zendevan.components.routes;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.earthmate.ZendeVanApplication;

public class RouteNotificationReceiver extends BroadcastReceiver {

    IntentFactory m_activityIntents;

    @Override
    public void onReceive(Context context, Intent intent) {

        ((ZendeVanApplication) context.getApplicationContext()).getComponent().inject(RouteNotificationReceiver.this);

        // cancel the notification
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(9);

        // m_activityIntents is set only by the injection at the start of onReceive, so that
        // injection must run first.
        Intent about = m_activityIntents.openMap();
        // A receiver has no activity task of its own, so FLAG_ACTIVITY_NEW_TASK is required to
        // start an activity from its context.
        about.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(about);
    }

}
