/*
 * Decides in the background whether a URL's host can be reached and reports one of four int codes
 * to a weakly held listener on the main thread. doInBackground runs checkConnection, which looks
 * for a connected network first and only then resolves the host, re-checking cancellation between
 * steps; onPostExecute hands the code to notifyObserver.
 */
package com.zendevan.components.map.netlink;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

public class ConnectionCheckTask extends AsyncTask<Void, Integer, Integer> {

    public static final int CONNECTION_UNDETERMINED = 0;
    public static final int CONNECTION_OK = 1;
    public static final int CONNECTION_NO_NET = 2;
    public static final int CONNECTION_INVALID_HOSTNAME = 3;

    public static interface ConnectionCheckListener {
        public void onResult(int result);
    }

    private final String m_url;
    private final Context m_appContext;
    private WeakReference<ConnectionCheckListener> m_observer;

    public ConnectionCheckTask(Context context, String url, ConnectionCheckListener observer) {
        // Only the application context is kept, so the task does not hold on to the caller's
        // Activity or Fragment.
        m_appContext = context.getApplicationContext();
        m_url = url;
        m_observer = new WeakReference<ConnectionCheckListener>(observer);
    }

    /**
     * Example: with no connected network the result is CONNECTION_NO_NET and no DNS lookup
     * happens; a host resolving to a loopback address gives CONNECTION_INVALID_HOSTNAME;
     * cancellation at any checkpoint falls through to CONNECTION_UNDETERMINED.
     */
    public Integer checkConnection(Void... args) {
        if (!isCancelled()) {
            if (!isNetworkAvailable()) {
                return CONNECTION_NO_NET;
            }
            if (!isCancelled() && !isUrlReachable()) {
                return CONNECTION_INVALID_HOSTNAME;
            }
            if (!isCancelled()) {
                return CONNECTION_OK;
            }
        }
        return CONNECTION_UNDETERMINED;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) m_appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    public boolean isUrlReachable() {
        try {
            if (m_url == null) {
                // Thrown inside the try, so a null URL takes the same catch path as a malformed
                // URL or a failed lookup and returns false.
                throw new UnknownHostException("Could not determine Netlink URL.");
            }
            // getByName may block on a DNS lookup; here it is reached through doInBackground on
            // the worker thread.
            InetAddress ia = InetAddress.getByName(new URL(m_url).getHost());
            // A loopback address counts as unreachable
            return !ia.isLoopbackAddress();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void notifyObserver(Integer result) {
        ConnectionCheckListener observer = m_observer.get();
        if (observer != null) {
            observer.onResult(result);
        }
    }

    @Override
    protected Integer doInBackground(Void... args) {
        return checkConnection(args);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyObserver(result);
    }
}
