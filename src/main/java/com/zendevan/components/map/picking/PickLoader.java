/*
 * Runs a PickCollector's three queries off the main thread and keeps the finished collector, so a
 * restart hands back the same result instead of querying again. The tap rectangle is read from the
 * bundle only once, in the constructor. onReset drops the held collector, so the next start loads
 * afresh.
 */
package com.zendevan.components.map.picking;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

public final class PickLoader extends AsyncTaskLoader<PickCollector> {

    private final TapRect m_tapRect;
    private PickCollector m_mgr;

    public PickLoader(Context context, Bundle bundle) {
        super(context);

        m_tapRect = getTapRect(bundle);
    }

    public static TapRect getTapRect(Bundle b) {
        // Expects a bundle built by createArgs, since both use the same key.
        return b.getParcelable("tapRect");
    }

    public static Bundle createArgs(TapRect rect) {
        Bundle bun = new Bundle();
        bun.putParcelable("tapRect", rect);
        return bun;
    }

    public void setCollector(PickCollector manager) {
        // After a reset the result is discarded. While the loader is stopped the result is kept
        // but not delivered, and onStartLoading delivers it later.
        if (isReset()) return;

        m_mgr = manager;
        if (isStarted()) {
            super.deliverResult(manager);
        }
    }

    @Override
    public PickCollector loadInBackground() {
        PickCollector mgr = new PickCollector(m_tapRect);
        mgr.addMessages(getContext());
        mgr.addTeamMembers(getContext());
        mgr.addWaypoints(getContext());

        return mgr;
    }

    @Override
    public void deliverResult(PickCollector picks) {
        setCollector(picks);
    }

    @Override
    public void onReset() {
        onStopLoading();
        if (m_mgr != null) {
            m_mgr = null;
        }
    }

    @Override
    public void onStartLoading() {
        // A kept collector is handed back instead of loading again; forceLoad() runs only when none is
        // held.
        if (m_mgr != null) {
            setCollector(m_mgr);
        } else {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        cancelLoad();
    }
}
