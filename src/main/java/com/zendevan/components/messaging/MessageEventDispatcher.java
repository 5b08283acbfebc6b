/*
 * Delivers integer event codes to registered listeners on the main thread after a delay.
 * sendMessageDelayed queues an empty Handler message whose what field is the code, and UiHandler
 * passes that code to every listener when it fires. cancelMessages drops pending messages by code,
 * and removing the last listener drops all pending ones.
 */
package com.zendevan.components.messaging;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class MessageEventDispatcher {
    private Set<EventListener> m_listeners;

    private UiHandler m_uiHandler;

    public interface EventListener {
        void onMessage(int what);
    }

    public final class UiHandler extends Handler {
        public UiHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            for (EventListener listener : m_listeners) {
                listener.onMessage(msg.what);
            }
        }
    }

    public MessageEventDispatcher() {
        // A set, so adding the same listener twice still yields one callback per event.
        m_listeners = new HashSet<EventListener>(1);
        m_uiHandler = new UiHandler(Looper.getMainLooper());
    }

    public void addListener(EventListener listener) {
        m_listeners.add(listener);
    }

    public void cancelMessages(int id) {
        m_uiHandler.removeMessages(id);
    }

    public void removeListener(EventListener listener) {
        m_listeners.remove(listener);
        if (m_listeners.isEmpty()) {
            // don't leave unacted-on callbacks pending
            m_uiHandler.removeCallbacksAndMessages(null);
        }
    }

    public void sendMessageDelayed(int what, TimeUnit timeUnit, long delay) {
        // Converts the delay with the given unit; for example, 3 seconds becomes 3000
        // milliseconds.
        m_uiHandler.sendEmptyMessageDelayed(what, timeUnit.toMillis(delay));
    }
}
