package com.zendevan.appcore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.os.OperationCanceledException;
import androidx.loader.content.AsyncTaskLoader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.core.content.ContextCompat;

import java.util.Collection;

/**
 * Loader that reloads when any listed global or local broadcast arrives. Its receivers are
 * registered in onStartLoading() and removed in onReset().
 */
public abstract class BroadcastLoader extends AsyncTaskLoader {
    private LoaderChangeReceiver m_observer;
    private Object m_data;

    private final IntentFilter m_broadcastFilter;
    private final IntentFilter m_localBroadcastFilter;


    public BroadcastLoader(Context context, Collection<String> broadcastActions,
                           Collection<String> localBroadcastActions) {
        super(context);

        IntentFilter broadcastFilter = null;
        IntentFilter localBroadcastFilter = null;

        // A null or empty action list leaves the filter null. That channel is then never
        // registered or unregistered.
        if (broadcastActions != null && !broadcastActions.isEmpty()) {
            broadcastFilter = new IntentFilter();
            for (String broadcastAction : broadcastActions) {
                broadcastFilter.addAction(broadcastAction);
            }
        }

        if (localBroadcastActions != null && !localBroadcastActions.isEmpty()) {
            localBroadcastFilter = new IntentFilter();
            for (String broadcastAction : localBroadcastActions) {
                localBroadcastFilter.addAction(broadcastAction);
            }
        }

        m_broadcastFilter = broadcastFilter;
        m_localBroadcastFilter = localBroadcastFilter;
    }


    public final void throwIfCancelled() {
        if (isLoadInBackgroundCanceled()) {
            throw new OperationCanceledException();
        }
    }

    @Override
    public void onCanceled(Object data) {
        super.onCanceled(data);
    }

    @Override
    public void deliverResult(Object data) {
        // The data is kept even when isStarted() is false, so onStartLoading() can deliver it later without reloading.
        m_data = data;
        if (isStarted()) {
            // The Loader has been started
            super.deliverResult(data);
        }
    }

    @Override
    public void onStartLoading() {
        // Cached data is delivered first. A load is then forced only when takeContentChanged() is true or nothing
        // is cached.
        if (m_data != null) {
            deliverResult(m_data);
        }

        // The null check keeps repeated onStartLoading() calls from registering the receiver twice.
        if (m_observer == null) {
            m_observer = new LoaderChangeReceiver(this);

            if (m_broadcastFilter != null) {
                // RECEIVER_NOT_EXPORTED limits global broadcasts to those from the system or this
                // app.
                ContextCompat.registerReceiver(
                        getContext(),
                    m_observer, m_broadcastFilter, Context.RECEIVER_NOT_EXPORTED
                );
            }

            if (m_localBroadcastFilter != null) {
                LocalBroadcastManager.getInstance(getContext())
                        .registerReceiver(m_observer, m_localBroadcastFilter);
            }
        }

        if (takeContentChanged() || m_data == null) {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onReset() {
        super.onReset();

        onStopLoading();

        // With the cache cleared, the next onStartLoading() always loads.
        m_data = null;

        if (m_observer != null) {
            // Each channel is unregistered only if its filter was non-null, mirroring registration
            // in onStartLoading().
            if (m_broadcastFilter != null) {
                getContext().unregisterReceiver(m_observer);
            }

            if (m_localBroadcastFilter != null) {
                LocalBroadcastManager.getInstance(getContext())
                        .unregisterReceiver(m_observer);
            }


            // Nulling the observer lets the next onStartLoading() register again.
            m_observer = null;
        }
    }

    public static class LoaderChangeReceiver extends BroadcastReceiver {
        private final AsyncTaskLoader m_loader;

        public LoaderChangeReceiver(AsyncTaskLoader loader) {
            m_loader = loader;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast calls onContentChanged() on the loader, and the intent contents are ignored.
            m_loader.onContentChanged();
        }
    }
}
