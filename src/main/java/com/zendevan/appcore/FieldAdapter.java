/*
 * Abstract data source for a field: subclasses supply an icon, an icon resource, a label and a
 * value for a given Context, and call notifyObservers when these change. Registered Refreshable
 * observers are then refreshed on the Handler created in the constructor, and each refresh
 * re-reads the getters.
 */
package com.zendevan.appcore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.util.ArrayList;

/**
 * FieldAdapter defines the adapter interface for a field. Field adapters are implemented to provide data source abstraction
 * for fields.
 */

@SuppressWarnings("all")
public abstract class FieldAdapter {
    private final ArrayList<Refreshable> m_observers = new ArrayList<>();
    private Handler m_handler = null;

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so an adapter must
     * be created on a thread that has a Looper, normally the main thread.
     */
    public FieldAdapter() {
        m_handler = new Handler();
    }

    /**
     * Posting defers the loop, so several calls in a row each queue a separate pass over every
     * observer.
     */
    public void notifyObservers() {
        m_handler.post(new Runnable() {
            public void run() {
                for (Refreshable observer : m_observers) {
                    observer.refresh();
                }
            }
        });
    }

    public void addObserver(Refreshable observer) {
        m_observers.add(observer);
    }

    public void removeObserver(Refreshable observer) {
        m_observers.remove(observer);
    }

    public abstract Drawable getIcon(Context context);

    public abstract int getIconResource(Context context);

    public abstract String getLabel(Context context);

    public abstract String getValue(Context context);
}
