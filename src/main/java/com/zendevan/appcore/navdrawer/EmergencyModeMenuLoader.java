package com.zendevan.appcore.navdrawer;

import android.content.Context;

import com.zendevan.appcore.BroadcastLoader;
import com.zendevan.inreachcore.InReachManager;

/**
 * Loads the emergency state of the device link for the toolbar colour each time the loader
 * starts.
 */
public class EmergencyModeMenuLoader extends BroadcastLoader {

    public EmergencyModeMenuLoader(Context context) {
        super(context, null, null);
    }

    @Override
    public EmergencyModeMenuData loadInBackground() {
        InReachManager inReach = InReachManager.getInstance();
        int statusFlags = 0;
        if (inReach.isRunning()) {
            statusFlags |= 2;
            if (inReach.isEmergencyActive()) {
                statusFlags |= 1;
            }
        }
        return new EmergencyModeMenuData(statusFlags);
    }
}
