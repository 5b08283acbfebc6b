/*
 * Runs a series of connection attempts to one device on its own thread and reports progress to a
 * ConnectionListener. The run ends by calling onConnected, onConnectFailed, onTimedOut or
 * onAutoconnectCanceled. For each attempt it gets an opener from the device and hands it to a
 * ConnectThread. It then blocks on a latch for up to two minutes while that thread connects. The
 * start time, written in run() and read through getDeadline(), is guarded by m_timerMutex;
 * cancel() clears a volatile flag and notifies m_syncObject to cut short the pause between
 * attempts.
 */
package app.wireless;

import com.zendevan.inreachcore.BluetoothAdapterWrapper;
import com.zendevan.inreachcore.ConnectionOpener;
import com.zendevan.inreachcore.DuplexChannel;
import com.zendevan.inreachcore.ParcelableRouteItem;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class AutoConnectThread extends Thread {

    private final ConnectionListener m_listener;
    private final BluetoothAdapterWrapper m_wirelessAdapter;
    private final ParcelableRouteItem m_device;

    /**
     * Non-positive: stop after the minimum number of attempts. Otherwise the run time in milliseconds.
     */
    private long m_timeOutInMillis;
    /**
     * Cleared only by cancel() and volatile so the loop sees the change without locking; it is
     * tested in the loop condition, so a cancel during an attempt takes effect only when that
     * attempt ends.
     */
    private volatile boolean m_runThread = true;
    private final Object m_timerMutex = new Object();
    /**
     * -1 until run() stores the start time, so a getDeadline() call before then returns
     * m_timeOutInMillis - 1.
     */
    private long m_startTime = -1L;
    /**
     * Monitor used only for the timed pause between attempts in deadline mode, letting cancel()
     * wake the thread early.
     */
    private final Object m_syncObject = new Object();
    private final boolean m_loggingEnabled;

    /** the minimum number of connections we will attempt. */
    private static final int MINIMUM_CONNECT_ATTEMPT = 2;

    private static final long WAIT_BETWEEN_ATTEMPT_IN_MILLISECONDS
            = TimeUnit.SECONDS.toMillis(5L); // 5sec
    /**
     * Upper bound on how long run() waits for one ConnectThread before reading its result.
     */
    private static final long SINGLE_CONNECTION_ATTEMPT_TIMEOUT_MS
            = TimeUnit.MINUTES.toMillis(2L);

    public AutoConnectThread(ConnectionListener listener, BluetoothAdapterWrapper wirelessAdapter,
            ParcelableRouteItem device, long timeoutInMillis, boolean loggingEnabled) {

        m_listener = listener;
        m_wirelessAdapter = wirelessAdapter;
        m_device = device;
        m_timeOutInMillis = timeoutInMillis;
        m_loggingEnabled = loggingEnabled;

        setName("BtConn (" + device.getAddress()+ ")");
    }

    /**
     * With a timeout of 0 or less the deadline is the start time or earlier, so it has already
     * passed whenever the loop compares it with the current time.
     */
    public final long getDeadline() {
        synchronized (m_timerMutex) {
            return (m_startTime + m_timeOutInMillis);
        }
    }

    /**
     * The notify only wakes a run() that is blocked in the 5-second pause; an attempt already
     * waiting on its latch is not interrupted and finishes first.
     */
    public void cancel()
    {
        m_runThread = false;
        synchronized (m_syncObject)
        {
            m_syncObject.notify();
        }
    }

    @Override
    public void run()
    {
        if (m_loggingEnabled)
        {
            Timber.v("Entering Run Loop.");
        }

        // Written under the mutex so getDeadline() called from another thread sees the stored
        // value.
        synchronized (m_timerMutex) {
            m_startTime = System.currentTimeMillis();
        }
        int attemptCount = 0;
        do {

            // the policy:
            //   m_timeOutInMillis <= 0: stop after MINIMUM_CONNECT_ATTEMPT attempts.
            //   m_timeOutInMillis > 0: make at least MINIMUM_CONNECT_ATTEMPT attempts and continue
            //   until the deadline passes or cancel() is called.

            if (m_loggingEnabled) {
                Timber.v("Attempt %d to connect socket", attemptCount);
            }

            // Incremented before the callback, so listeners see attempt numbers starting at 1.
            ++attemptCount;

            m_listener.onAttempt(m_device, attemptCount);

            // A null opener skips straight to onAttemptFailed but still counts as an attempt.
            ConnectionOpener temporarySocket = m_device.createConnectionOpener(1);

            if (temporarySocket != null) {

                try {
                    final CountDownLatch connectedToTemporarySocketLatch = new CountDownLatch(1);
                    ConnectThread connectThread
                            = new ConnectThread(m_wirelessAdapter, temporarySocket,
                            connectedToTemporarySocketLatch);
                    connectThread.setName(String.format(Locale.US, "BtConnAttempt %s : %d",
                            m_device.getAddress(), attemptCount));
                    connectThread.start();

                    // Returns when ConnectThread counts down, on success or failure, or after two
                    // minutes; the result is read in either case and a connect still in progress
                    // is not waited for further.
                    connectedToTemporarySocketLatch
                            .await(SINGLE_CONNECTION_ATTEMPT_TIMEOUT_MS, TimeUnit.MILLISECONDS);

                    DuplexChannel connectedSocket = connectThread.getConnectedSocket();
                    // On success the channel goes to the listener and the thread ends without
                    // closing the opener, since the channel now owns the connection.
                    if ((connectedSocket != null) && (connectedSocket.isOpen())) {
                        m_listener.onConnected(connectedSocket);
                        return;
                    }
                } catch (InterruptedException ie) {

                }
                // Reached on every failed attempt, including an interrupted wait; errors from
                // close are ignored so the loop can go on.
                try {
                    temporarySocket.close();
                } catch (Exception ex) {
                }
            }

            m_listener.onAttemptFailed(m_device, attemptCount);

            // With a timeout of 0: attempt 1 fails, and since 1 < 2 the loop repeats at once
            // without a pause; attempt 2 fails, ends here with onConnectFailed, so onTimedOut is
            // never reported in this mode.
            if (m_timeOutInMillis <= 0) { // no deadline: stop after the minimum number of attempts.
                if (attemptCount >= MINIMUM_CONNECT_ATTEMPT) {
                    m_listener.onConnectFailed();
                    if (m_loggingEnabled) {
                        Timber.v("Failed to connect. Exiting Run Loop.");
                    }
                    return;
                }
            } else {
                // check are we past the deadline. If so, and we did at least
                // two attempts, quit.
                if ((attemptCount >= MINIMUM_CONNECT_ATTEMPT) && (getDeadline() <= System.currentTimeMillis())) {
                    // Timeout 12000 ms with attempts that fail at once: attempts run near 0 s, 5 s
                    // and 10 s, and when the third pause ends near 15 s the loop condition fails
                    // and onTimedOut is reported.
                    break;
                }


                // we have a deadline and cancel(). Check each WAIT_BETWEEN_ATTEMPT_IN_MILLISECONDS
                // to see if we can quit.
                synchronized(m_syncObject) {
                    try {
                        // Ended early by cancel(); a spurious wakeup only shortens the pause.
                        m_syncObject.wait(WAIT_BETWEEN_ATTEMPT_IN_MILLISECONDS);
                    }
                    catch(Exception ex) {
                        // ignore
                    }
                }
            }
        } while ((m_runThread) && ((attemptCount < MINIMUM_CONNECT_ATTEMPT) || (getDeadline() > System.currentTimeMillis())));

        // if we were not canceled and the current time is now past our deadline, then we timed out.
        // otherwise, we were canceled.
        if (m_runThread && (getDeadline() <= System.currentTimeMillis())) {
            if (m_loggingEnabled) {
                Timber.v("Autoconnect timed out.");
            }
            // Reached when the flag is still set and the deadline has passed, whether the loop
            // left through the break or through its condition.
            m_listener.onTimedOut(m_device );
        } else {
            if (m_loggingEnabled) {
                Timber.v("Autoconnect canceled.");
            }
            // Reached when cancel() cleared the flag, including a cancel between the two attempts
            // of a run with no timeout.
            m_listener.onAutoconnectCanceled();
        }
        if (m_loggingEnabled) {
            Timber.v("Exiting Run Loop.");
        }
    }

}
