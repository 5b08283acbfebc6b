/*
 * Binds the sync framework to a single ContactsSyncAdapter kept in a static field, created lazily
 * on the first bind with that service as its Context and reused by later service instances.
 */
package com.zendevan.earthmate.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ContactsSyncAdapterService extends Service {
    private static ContactsSyncAdapter ms_syncAdapter = null;

    public ContactsSyncAdapter getSyncAdapter() {
        if (ms_syncAdapter == null) {
            ms_syncAdapter = new ContactsSyncAdapter(this);
        }
        return ms_syncAdapter;
    }

    @Override public IBinder onBind(Intent intent) {
        return getSyncAdapter().getSyncAdapterBinder();
    }
}
