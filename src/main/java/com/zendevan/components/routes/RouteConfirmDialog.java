/*
 * Base dialog fragment that, when attached, injects the shared RouteManager and weakly holds that
 * manager's dialog-event listener, which subclasses read through getConfirmation.
 */
package com.zendevan.components.routes;

import android.app.Activity;
import android.app.DialogFragment;

import com.zendevan.datacore.routes.RouteController.RouteListener;
import com.zendevan.earthmate.ZendeVanApplication;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

public abstract class RouteConfirmDialog extends DialogFragment {

    private WeakReference<RouteListener> m_confirmation;
    @Inject RouteManager m_routeManager;

    public RouteConfirmDialog() {
        m_confirmation = new WeakReference<>(null);
    }

    public RouteListener getConfirmation(){
        return m_confirmation.get();
    }

    @Override
    public void onAttach(Activity activity) {
        ((ZendeVanApplication)activity.getApplicationContext()).getApplicationComponent().inject(this);
        // Needs the injection just above. Before onAttach the reference is empty, so
        // getConfirmation returns null.
        m_confirmation = new WeakReference<>(m_routeManager.getDialogManager());
        super.onAttach(activity);
    }
}
