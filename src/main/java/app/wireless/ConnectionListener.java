package app.wireless;

import com.zendevan.inreachcore.DuplexChannel;
import com.zendevan.inreachcore.ParcelableRouteItem;

/**
 * Listener for connection states.
 */
public interface ConnectionListener
{
    /**
     * Called once with the open channel; the run then ends with no further callback.
     */
    void onConnected(DuplexChannel socket);
    /**
     * Reported when the loop ends with the deadline already passed.
     */
    void onTimedOut(ParcelableRouteItem device);

    /**
     * Something went wrong, connection failed.
     */
    void onConnectFailed();


    /**
     * Callback invoked *before* a connection attempt is made.
     *
     * @param attemptNumber The current connect attempt number.
     */
    void onAttempt(ParcelableRouteItem device, int attemptNumber);


    /**
     * Callback invoked *after* a connection attempt has failed.
     *
     * @param attemptNumber The connect attempt number that failed.
     */
    void onAttemptFailed(ParcelableRouteItem device, int attemptNumber);

    /**
     * Reported when the loop ends before the deadline, after cancel().
     */
    void onAutoconnectCanceled();
}
