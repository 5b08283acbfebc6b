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
    public void H(Object data) {
        super.H(data);
    }

    @SuppressWarnings("WeakerAccess")
    public void markCancelled() {
        b();
        m_isCancelled = true;
    }

    /**
     * After the base r() runs, the loader is also marked cancelled, the same as in t().
     */
    @Override
    public void r() {
        super.r();
        markCancelled();
    }

    @Override
    public void s() {
        // The flag is cleared on every s(), and h() is then always called; no result is cached.
        m_isCancelled = false;
        h();
    }

    @Override
    public void t() {
        markCancelled();
    }
}
