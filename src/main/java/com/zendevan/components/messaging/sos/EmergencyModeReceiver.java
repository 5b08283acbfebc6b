/*
 * Finishes the given activity when a broadcast reports that emergency mode is off. It ignores
 * broadcasts that lack the emergencyMode extra or report it as true, and does nothing when the
 * activity is null.
 */
package com.zendevan.components.messaging.sos;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EmergencyModeReceiver extends BroadcastReceiver {
    private Activity m_activity;

    public EmergencyModeReceiver(Activity activity) {
        this.m_activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (this.m_activity == null || !intent.hasExtra("emergencyMode")) {
            return;
        }
        if (intent.getBooleanExtra("emergencyMode", false)) {
            return;
        }
        this.m_activity.finish();
    }
}
