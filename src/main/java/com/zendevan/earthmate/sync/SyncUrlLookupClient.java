/*
 * Looks up a sync URL through Retrofit and passes the result to a listener. The response callback
 * reads SyncURL from a successful SyncInfoModel body and calls SyncUrlListener.onSyncUrlReceived
 * with the stored username. Error bodies and transport failures are only logged. cancel stops
 * whatever call is held in m_call.
 */
package com.zendevan.earthmate.sync;

import android.content.Context;

import com.zendevan.components.login.util.UrlFactory;
import com.zendevan.earthmate.sync.models.SyncInfoModel;

import timber.log.Timber;

public class SyncUrlLookupClient {
    private retrofit2.Call<SyncInfoModel> m_call;
    private final okhttp3.OkHttpClient m_okHttpClient;
    private final UrlFactory m_urlFactory;
    private String m_username;
    private SyncUrlListener m_listener;

    public SyncUrlLookupClient(Context ctx, okhttp3.OkHttpClient okHttpClient, UrlFactory urlFactory) {
        m_okHttpClient = okHttpClient;
        m_urlFactory = urlFactory;
    }

    /**
     * Does nothing when no call is held, so it can be called before any lookup has started.
     */
    public void cancel() {
        if (m_call != null) {
            m_call.cancel();
        }
    }

    private final retrofit2.Callback<SyncInfoModel> m_lookupApiPingResponseProcessor = new retrofit2.Callback<SyncInfoModel>() {
        @Override
        public void onFailure(retrofit2.Call<SyncInfoModel> call, Throwable t) {
            Timber.e(t, "fail");
        }

        @Override
        public void onResponse(retrofit2.Call<SyncInfoModel> call, retrofit2.Response<SyncInfoModel> response) {
            // Notifies only when the HTTP status is successful and both the username and the
            // returned URL are non-null. A listener must have been set with setListener before
            // such a response arrives.
            if (response.isSuccessful()) {
                Timber.d("%s", response.body());
                String syncUrl = response.body().SyncURL;
                if (m_username != null && syncUrl != null) {
                    m_listener.onSyncUrlReceived(m_username, syncUrl);
                }
            } else {
                Timber.d("%s", response.errorBody());
            }
        }
    };

    public void setListener(SyncUrlListener listener) {
        m_listener = listener;
    }

    public interface SyncUrlListener {
        void onSyncUrlReceived(String username, String syncUrl);
    }
}
