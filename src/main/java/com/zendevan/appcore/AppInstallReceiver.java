package com.zendevan.appcore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when an app is installed, replaced or removed on the phone; the listener
 * then checks again for the apps it works with.
 */
public class AppInstallReceiver extends BroadcastReceiver {
    private final ContentChangeListener m_listener;

    public AppInstallReceiver(ContentChangeListener listener) {
        m_listener = listener;
    }

    /**
     * Package broadcasts carry the package as a "package:" data URI, so the filter must name that
     * scheme to match them.
     */
    public IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        m_listener.onChanged();
    }
}
