package com.zendevan.components.iridium;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zendevan.inreachcore.PipeBridge;

import java.util.concurrent.TimeUnit;

/**
 * Serializes every firmware-update call onto this one looper thread. The delegate is only invoked
 * from here.
 */
public class DclHandlerThread extends HandlerThread {

    private final static long SERVICE_EVENT_LOOP_TIMER_MS = TimeUnit.SECONDS.toMillis(1);
    private FirmwareClientDelegate m_delegate;
    private Handler m_handler;

    public DclHandlerThread(String name) {
        super(name);
    }

    /**
     * Before the looper is prepared, m_handler is null and requests are dropped silently.
     */
    public void requestCancelUpdate() {
        if (m_handler != null) {
            m_handler.sendEmptyMessage(3);
        }
    }

    public void requestUpdate() {
        if (m_handler != null) {
            // Forget what we had queued, just make sure we get one fw update message in the queue
            m_handler.removeMessages(0);
            m_handler.sendEmptyMessage(0);
        }
    }

    /**
     * Submit new data for the firmware update delegate, or release the current data.
     *
     * @param data the firmware data bridge, or null to release the current data
     */
    public void submitUpdate(PipeBridge data) {
        if (m_handler != null) {
            m_handler.sendMessage(m_handler.obtainMessage(2, data));
        }
    }

    /**
     * Must be set before start() for onStart to run. While it is null, every message is ignored.
     */
    public void setDelegate(FirmwareClientDelegate delegate) {
        m_delegate = delegate;
    }

    @Override
    public void onLooperPrepared() {
        if (m_delegate != null) {
            m_delegate.onStart();
        }

        // The handler is created after onStart, so onStart always runs before any message is
        // handled.
        m_handler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if ((m_handler == null) || (m_delegate == null)) {
                    return;
                }

                switch (msg.what) {
                    case 0: // perform update
                        m_delegate.performUpdate();
                        break;
                    case 1: // periodic service event loop
                        m_delegate.periodicUpdate();
                        // Reposts itself, so the one-second loop keeps running until a release
                        // removes it.
                        m_handler.sendEmptyMessageDelayed(1, SERVICE_EVENT_LOOP_TIMER_MS);
                        break;
                    case 2: // new update data, or release of the current data
                        // Any obj that is not a PipeBridge, including null, counts as a release.
                        if (msg.obj instanceof PipeBridge) {
                            m_delegate.setUpdateData((PipeBridge) msg.obj);
                            m_handler.removeMessages(1);
                            m_handler.sendEmptyMessage(1);
                        } else {
                            m_delegate.setUpdateData(null);
                            m_handler.removeMessages(1);
                        }
                        break;
                    case 3: // cancel update
                        m_delegate.cancelUpdate();
                        break;
                }
            }
        };
    }
}
