/*
 * Registered as Application activity lifecycle callbacks, it records which activity is currently
 * resumed and gates activities on the stored login status. On each resume it first records the
 * activity, then asks the LoggedInStatusReconciler to reconcile against it, then reads
 * LoggedInStatusStore. When the app access reason is 0 and the activity is not exempt, it starts
 * the launcher intent from IntentFactory. Pauses clear the record that hasResumedActivity exposes,
 * and the other lifecycle callbacks do nothing.
 */
package com.zendevan.appcore;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zendevan.components.iridium.LoggedInStatusReconciler;
import com.zendevan.components.login.LoggedInStatusStore;
import com.zendevan.components.login.LoginActivity;
import com.zendevan.components.pairing.PairingInstructionsActivity;
import com.zendevan.components.pairing.PairingOtherDevicesActivity;
import com.zendevan.components.pairing.PairingSupportedDevicesActivity;
import com.zendevan.earthmate.LauncherActivity;
import com.zendevan.earthmate.legal.LegalGatewayFragmentActivity;
import com.zendevan.earthmate.legal.OnboardingActivity;

public class AppActivityTracker implements HasResumedActivity, Application.ActivityLifecycleCallbacks {
    private final LoggedInStatusReconciler m_reconcilesLoginSettings;
    private final IntentFactory m_activityIntents;
    private final LoggedInStatusStore m_loggedInStatusStore;


    /**
     * Set on every resume and cleared only when that same activity pauses; null means no activity
     * is resumed.
     */
    private Activity m_resumedActivity;


    public AppActivityTracker(LoggedInStatusReconciler reconcilesLoginSettings, IntentFactory activityIntents,
                              LoggedInStatusStore loggedInStatusStore) {
        m_reconcilesLoginSettings = reconcilesLoginSettings;
        m_activityIntents = activityIntents;
        m_loggedInStatusStore = loggedInStatusStore;
    }


    @Override
    public boolean hasResumedActivity() {
        return m_resumedActivity != null;
    }

    // Activities that are not redirected in onActivityResumed when the app access reason is 0.
    public final boolean isExemptActivity(Activity activity) {
        return activity instanceof LauncherActivity ||
               activity instanceof LoginActivity ||
               activity instanceof OnboardingActivity ||
               activity instanceof LegalGatewayFragmentActivity ||
               activity instanceof PairingSupportedDevicesActivity ||
               activity instanceof PairingInstructionsActivity ||
               activity instanceof PairingOtherDevicesActivity;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {
        m_resumedActivity = activity;

        // Reconciliation runs before the store is read, so the access check below sees the status
        // as it stands after reconcile returns.
        m_reconcilesLoginSettings.reconcile(activity);
        if (m_loggedInStatusStore.loggedInStatus().appAccessReason() == 0 && !isExemptActivity(activity)) {
            // The launcher is started from the resumed activity, which is not finished here, so
            // each later resume of a non-exempt activity starts it again while the reason stays 0.
            activity.startActivity(m_activityIntents.openLauncher());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The identity check means a pause of any activity other than the recorded one leaves the
        // record in place.
        if (activity == m_resumedActivity) {
            m_resumedActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

}
