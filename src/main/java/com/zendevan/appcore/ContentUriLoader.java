/*
 * Loader base that watches a fixed list of content URIs and reloads when any of them changes.
 * onStartLoading redelivers any cached result, registers one observer on every URI the first time,
 * and forces a load when content changed or nothing is cached. onReset cancels the load, drops the
 * cache and unregisters the observer. Subclasses call throwIfCancelled during background work to
 * stop early.
 */
package com.zendevan.appcore;

import android.content.Context;
import android.net.Uri;

import androidx.core.os.OperationCanceledException;
import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unused")
public abstract class ContentUriLoader extends AsyncTaskLoader {
    private final List<Uri> m_uris;
    private final boolean m_notifyDescendants;
    private ForceLoadContentObserver m_observer;
    private Object m_data;

    @SuppressWarnings("WeakerAccess")
    public ContentUriLoader(Context context, List<Uri> uris, boolean notifyDescendants) {
        super(context);
        // The list is copied, so later edits to the caller's list do not change which URIs are
        // watched.
        m_uris = Collections.unmodifiableList(new ArrayList<>(uris));
        m_notifyDescendants = notifyDescendants;
    }

    @Override
    public void onCanceled(Object data) {
        super.onCanceled(data);
    }

    @SuppressWarnings("WeakerAccess")
    public final void throwIfCancelled() {
        if (isLoadInBackgroundCanceled()) {
            // AsyncTaskLoader treats this exception from the background load as a cancellation and
            // not as a failure.
            throw new OperationCanceledException();
        }
    }

    @Override
    public void deliverResult(Object data) {
        // The data is kept even when isStarted() is false, so that onStartLoading() can pass it to deliverResult() again later.
        m_data = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    public void onReset() {
        super.onReset();

        // Any running load is cancelled before the cached data is dropped.
        onStopLoading();
        m_data = null;
        if (m_observer != null) {
            getContext().getContentResolver().unregisterContentObserver(m_observer);
            // Clearing the field lets the next onStartLoading register a fresh observer.
            m_observer = null;
        }
    }

    @Override
    public void onStartLoading() {
        if (m_data != null) {
            deliverResult(m_data);
        }

        // One observer covers all URIs; the null check stops a second onStartLoading() from registering it
        // twice.
        if (m_observer == null) {
            m_observer = new ForceLoadContentObserver();
            for (Uri uri: m_uris) {
                getContext().getContentResolver().registerContentObserver(uri, m_notifyDescendants, m_observer);
            }
        }

        // takeContentChanged also clears the change flag that the observer set while the loader
        // was stopped.
        if (takeContentChanged() || m_data == null) {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        cancelLoad();
    }
}
