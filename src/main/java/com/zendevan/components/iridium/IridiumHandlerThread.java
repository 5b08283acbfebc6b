package com.zendevan.components.iridium;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zendevan.inreachcore.PipeBridge;

import java.util.concurrent.TimeUnit;

/**
 * Runs connection changes, data reads and the periodic event loop one at a time on a single looper
 * thread.
 */
public class IridiumHandlerThread extends HandlerThread {
  private static final long SERVICE_EVENT_LOOP_TIMER_MS = TimeUnit.SECONDS.toMillis(1);

  // Data is available to be read from the connection.
  private static final int MSG_DATA_RECEIVED = 0x00;

  // The connection to a DCL is set, events can be serviced (messaging, firmware
  // update, etc...)
  private static final int MSG_SERVICE_EVENT_LOOP = 0x01;

  // The connection to a DCL has changed.
  private static final int MSG_SET_CONNECTION = 0x02;

  private PipeBridge m_connection;
  private HandlerThreadDelegate m_delegate;
  private Handler m_handler;

  public IridiumHandlerThread(String name) {
    super(name);
  }

  public void requestDataPoll() {
    // Requests made before the looper is prepared are dropped.
    if (m_handler == null) return;
    // Removing first keeps at most one read request pending.
    m_handler.removeMessages(MSG_DATA_RECEIVED);
    m_handler.sendEmptyMessage(MSG_DATA_RECEIVED);
  }

  public void setConnectionAsync(PipeBridge bridge) {
    // The bridge is stored even when no handler exists yet, so onLooperPrepared can apply it
    // later.
    m_connection = bridge;
    if (m_handler != null) {
      m_handler.sendMessage(m_handler.obtainMessage(MSG_SET_CONNECTION, bridge));
    }
  }

  public final void applyConnection(PipeBridge bridge) {
    // The delegate is notified whether a connection is set or cleared.
    if (m_delegate != null) {
      m_delegate.onConnectionChanged(bridge);
    }

    if (m_handler != null) {
      // The event loop is stopped upon disconnecting and started upon connecting.
      if (bridge == null) {
        // Removing the pending tick ends the self-rescheduling loop.
        m_handler.removeMessages(MSG_SERVICE_EVENT_LOOP);
      } else {
        m_handler.removeMessages(MSG_SERVICE_EVENT_LOOP);
        m_handler.sendEmptyMessage(MSG_SERVICE_EVENT_LOOP);
      }
    }
  }

  public void setDelegate(HandlerThreadDelegate delegate) {
    m_delegate = delegate;
  }

  @Override
  public void onLooperPrepared() {
    if (m_delegate != null) {
      m_delegate.onThreadStarted();
    }

    m_handler = new Handler(getLooper()) {
      @Override
      public void handleMessage(Message msg) {
        final HandlerThreadDelegate delegate = m_delegate;
        // After stop clears the delegate, all messages are ignored.
        if (m_handler == null || delegate == null) return;

        switch (msg.what) {
          case MSG_SET_CONNECTION:
            applyConnection((PipeBridge) msg.obj);
            break;
          case MSG_SERVICE_EVENT_LOOP:
            delegate.onServiceEventLoop();
            // Reschedules itself every SERVICE_EVENT_LOOP_TIMER_MS (1000 ms) until the message is
            // removed.
            m_handler.sendEmptyMessageDelayed(MSG_SERVICE_EVENT_LOOP, SERVICE_EVENT_LOOP_TIMER_MS);
            break;
          case MSG_DATA_RECEIVED:
            delegate.onDataReceived();
            break;
        }
      }
    };

    // Applies any connection set before the thread started. A null here clears the connection and
    // no tick starts.
    applyConnection(m_connection);
  }

}
