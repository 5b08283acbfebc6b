/*
 * Binds the sync framework to one AccountSyncAdapter held in a static field. It is created lazily
 * with the first service instance as its context and shared by every later binding.
 */
package com.zendevan.earthmate.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ExploreAccountSyncAdapterService extends Service {
    private static AccountSyncAdapter ms_syncAdapter = null;


    public AccountSyncAdapter getSyncAdapter() {
        if (ms_syncAdapter == null) {
            ms_syncAdapter = new AccountSyncAdapter(this);
        }
        return ms_syncAdapter;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return getSyncAdapter().getSyncAdapterBinder();
    }
}
