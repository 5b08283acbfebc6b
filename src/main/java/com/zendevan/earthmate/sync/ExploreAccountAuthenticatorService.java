/*
 * Android bound service that gives the account framework the binder of an
 * ExploreAccountAuthenticator, which is created once in onCreate, before any bind.
 */
package com.zendevan.earthmate.sync;

import common.ExploreAccountAuthenticator;

import android.accounts.AccountManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ExploreAccountAuthenticatorService extends Service
{
    public ExploreAccountAuthenticator authenticator;

    @Override
    public void onCreate()
    {
        super.onCreate();
        authenticator = new ExploreAccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        IBinder iBinder = null;
        // Only a bind whose action is AccountManager.ACTION_AUTHENTICATOR_INTENT gets the
        // authenticator binder; any other action gets null.
        if (AccountManager.ACTION_AUTHENTICATOR_INTENT.equals(intent.getAction())) {
            iBinder = authenticator.getIBinder();
        }
        return iBinder;
    }
}
