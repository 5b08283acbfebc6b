/*
 * Builds the drawer header model on a background thread from LogInManager's current status. The
 * heading shows either the account or a signed-out text, and there is an optional device line. The
 * constructor hands two broadcast actions to BroadcastLoader and then fills m_logInManager from
 * the application component.
 */
package com.zendevan.appcore.navdrawer;

import android.content.Context;

import com.zendevan.appcore.BroadcastLoader;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.login.LoggedInStatus;
import com.zendevan.earthmate.R;
import com.zendevan.earthmate.ZendeVanApplication;

import java.util.Arrays;

import javax.inject.Inject;

/**
 * Loads the drawer header from the logged-in status, again whenever the account name or the
 * paired devices change.
 */
public class NavDrawerHeaderLoader extends BroadcastLoader {
    @Inject
    LogInManager m_logInManager;

    public NavDrawerHeaderLoader(Context context) {
        // The application context is cast to ZendeVanApplication, so this loader only works in an
        // app whose Application is that class; any other Application makes the cast throw.
        super(context, null, Arrays.asList(
                context.getString(R.string.action_username_preference_changed),
                context.getString(R.string.action_pairedDevicesChanged)));
        ((ZendeVanApplication) context.getApplicationContext()).getApplicationComponent().inject(this);
    }

    @Override
    public NavDrawerHeaderModel loadInBackground() {
        Context context = getContext();
        LoggedInStatus status = m_logInManager.getLoggedInStatus();
        String heading = status.isSignedIn() ? status.exploreAccount() : context.getString(R.string.nav_header_signed_out);
        // The IMEI is turned into text with String.valueOf before it fills the format string; an
        // unpaired device leaves the subheading null.
        String subheading = status.isDevicePaired() ? context.getString(R.string.nav_header_paired_device, String.valueOf(status.deviceImei())) : null;
        return new NavDrawerHeaderModel(heading, subheading);
    }
}
