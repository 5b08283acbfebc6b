/*
 * Builds the options-menu model on a background thread from the login status and the device roles
 * given by IridiumStatusSource. The constructor hands two broadcast actions to BroadcastLoader and
 * then injects both fields from the application component.
 */
package com.zendevan.appcore.navdrawer;

import android.content.Context;

import app.pairing.InReachRoles;
import app.wireless.IdentifiedDevice;

import com.zendevan.appcore.BroadcastLoader;
import com.zendevan.components.iridium.IridiumStatusSource;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.login.LoggedInStatus;
import com.zendevan.earthmate.R;
import com.zendevan.earthmate.ZendeVanApplication;

import java.util.Arrays;

import javax.inject.Inject;

/**
 * Loads the device items of the options menu: pair while no device is paired, unpair once one
 * is, and, for a signed-in user, another known device to move to.
 */
public class PairedDeviceMenuLoader extends BroadcastLoader {
    @Inject
    LogInManager m_logInManager;
    @Inject
    IridiumStatusSource m_pairedInReachRolesProvider;

    public PairedDeviceMenuLoader(Context context) {
        super(context, null, Arrays.asList(
                context.getString(R.string.action_username_preference_changed),
                context.getString(R.string.action_pairedDevicesChanged)));
        ((ZendeVanApplication) context.getApplicationContext()).getApplicationComponent().inject(this);
    }

    @Override
    public ConnectOptionMenuModel loadInBackground() {
        LoggedInStatus status = m_logInManager.getLoggedInStatus();
        IdentifiedDevice connectOptionDevice = null;
        InReachRoles roles = m_pairedInReachRolesProvider.getRoles();
        // This needs both a signed-in user and non-null roles; otherwise connectOptionDevice stays
        // null and hasConnectOptionDevice() is false.
        if (status.isSignedIn() && roles != null) {
            // Only the first ignored device is taken, and the loop breaks at once; an empty
            // collection leaves it null. Each element is cast, so an element that is not an
            // IdentifiedDevice throws ClassCastException.
            for (Object device : roles.getIdentifiedIgnoredDevices()) {
                connectOptionDevice = (IdentifiedDevice) device;
                break;
            }
        }
        // showPair and showUnpair are always opposites, both taken from the same isDevicePaired()
        // value.
        return new ConnectOptionMenuModel(connectOptionDevice, !status.isDevicePaired(), status.isDevicePaired());
    }
}
