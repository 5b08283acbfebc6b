package com.zendevan.appcore;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

/**
 * TextFieldAdapter defines the adapter interface for a text field. Field adapters are implemented to provide data source
 * abstraction for fields. A TextFieldAdapter provides a title and a subtitle.
 */

@SuppressWarnings("all")
public abstract class TextFieldAdapter {
    private final ArrayList<FieldObserver> m_observers = new ArrayList<>();
    private Handler m_handler = null;

    /**
     * The Handler binds to the constructing thread's Looper, and onChanged runs on that thread.
     */
    public TextFieldAdapter() {
        m_handler = new Handler();
    }

    /**
     * Returns at once. Each call posts one pass over the observers, so repeated calls notify
     * repeatedly.
     */
    public void notifyObservers() {
        m_handler.post(new Runnable() {
            public void run() {
                for (FieldObserver observer : m_observers) {
                    observer.onChanged();
                }
            }
        });
    }


    public void addObserver(FieldObserver observer) {
        m_observers.add(observer);
    }

    public void removeObserver(FieldObserver observer) {
        m_observers.remove(observer);
    }

    public abstract String getTitle(Context context);

    public abstract String getSubtitle(Context context);
}
