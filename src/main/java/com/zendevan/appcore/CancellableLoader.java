package com.zendevan.appcore;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

@SuppressWarnings("unused")
public abstract class CancellableLoader extends AsyncTaskLoader {
    private boolean m_isCancelled = false;

    @SuppressWarnings("WeakerAccess")
    public CancellableLoader(Context context) {
        super(context);
    }

    @Override
    public void onCanceled(Object data) {
        super.onCanceled(data);
    }

    @SuppressWarnings("WeakerAccess")
    public void markCancelled() {
        cancelLoad();
        m_isCancelled = true;
    }

    /**
     * After the base onReset() runs, the loader is also marked cancelled, the same as in onStopLoading().
     */
    @Override
    public void onReset() {
        super.onReset();
        markCancelled();
    }

    @Override
    public void onStartLoading() {
        // The flag is cleared on every onStartLoading(), and forceLoad() is then always called; no result is cached.
        m_isCancelled = false;
        forceLoad();
    }

    @Override
    public void onStopLoading() {
        markCancelled();
    }
}
