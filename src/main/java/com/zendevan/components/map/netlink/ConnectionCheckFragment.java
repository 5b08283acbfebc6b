/*
 * Runs a connectivity check for the URL stored in its arguments and passes the result code to an
 * observer supplied by the host. Each onResume starts a new ConnectionCheckTask and onPause
 * cancels it, so a check runs only while the fragment is resumed. The task reports to
 * m_taskObserver, which forwards the code to the observer picked up in onAttach when the host is a
 * ValueProvider whose value implements ConnectionResultObserver.
 */
package com.zendevan.components.map.netlink;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

public class ConnectionCheckFragment extends Fragment {

    private static final String KEY_URL = "url";
    
    public static interface ConnectionResultObserver {
        public void onResult(int result);
    }
    
    /**
     * Kept in a final field because ConnectionCheckTask holds its listener only weakly; this
     * reference keeps the listener alive for as long as the fragment.
     */
    private final ConnectionCheckTask.ConnectionCheckListener m_taskObserver = new ConnectionCheckTask.ConnectionCheckListener() {

        @Override
        public void onResult(int result) {
            ConnectionResultObserver observer = m_observer.get();
            if(observer != null) {
                observer.onResult(result);
            }
        }
        
    };
    
    private ConnectionCheckTask m_checkConnectionTask;
    /**
     * Starts as an empty reference, so get() returns null and results are dropped until onAttach
     * finds an observer.
     */
    private WeakReference<ConnectionResultObserver> m_observer = new WeakReference(null);

    public static ConnectionCheckFragment createWithUrl(String url) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        ConnectionCheckFragment fragment = new ConnectionCheckFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Cancels any running check when onPause is called.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(m_checkConnectionTask != null) {
            // A cancelled AsyncTask does not call onPostExecute, so no result from this check
            // reaches the observer.
            m_checkConnectionTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Arguments are only set by createWithUrl; a fragment built any other way has null
        // arguments here.
        String url = getArguments().getString(KEY_URL);
        
        m_checkConnectionTask = new ConnectionCheckTask(getContext(), url, m_taskObserver);
        m_checkConnectionTask.execute();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        
        if(activity instanceof ValueProvider) {
            Object value = ((ValueProvider)activity).provideValue();
            if(value instanceof ConnectionResultObserver) {
                m_observer = new WeakReference<ConnectionResultObserver>((ConnectionResultObserver) value);
            }    
        }
        
    }
}
