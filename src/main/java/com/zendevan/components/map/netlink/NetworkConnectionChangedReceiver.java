/*
 * Reacts to network broadcasts by resuming or pausing NetlinkService downloads, and only talks to
 * a service already reachable through peekService. A Wi-Fi network reaching the connected state
 * resumes downloads while an install task runs. A connectivity change onto mobile data pauses
 * downloads when at least one is active and no install task runs.
 */
package com.zendevan.components.map.netlink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.sync.ExploreNetworkReachability;

public class NetworkConnectionChangedReceiver extends BroadcastReceiver {

    ServiceIntentFactory m_serviceIntents;

    @Override
    public void onReceive(Context context, Intent intent) {
        ((ZendeVanApplication) context.getApplicationContext()).getApplicationComponent().inject(this);
        String action = intent.getAction();
        // peekService never starts the service; when it returns null the broadcast is ignored.
        NetlinkService.LocalBinder binder = (NetlinkService.LocalBinder) peekService(context,
                                                                                     new Intent(context,
                                                                                                NetlinkService.class));
        if (binder == null) {
            return;
        }
        NetlinkService service = binder.getService();
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {

            final NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // A missing NetworkInfo extra gives a null state, which fails the CONNECTED test
            // below.
            final NetworkInfo.State state = networkInfo == null ? null : networkInfo.getState();
            if (state == NetworkInfo.State.CONNECTED) {
                if (service.isInstallTaskRunning()) {
                    service.resumeDownloads();
                }
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            if (ExploreNetworkReachability.isOnMobileData(context) &&
                service.getActiveDownloadItems().size() > 0 && !service.isInstallTaskRunning()) {

                // Reached only with at least one active download item, so an idle service is left
                // alone.
                service.pauseDownloads(true, 3);
            }
        }
    }
}
