package com.zendevan.components.login;

import android.accounts.AccountManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/// <summary>
/// Service that exposes the Explore account authenticator to the account framework.
/// </summary>
public class ExploreAccountAuthenticatorService extends Service {
    //region Fields

    private ExploreAccountAuthenticator m_authenticator;

    //endregion

    //region Methods

    @Override
    public IBinder onBind(Intent intent) {
        // Only the authenticator action gets the binder; any other action gets null, so that bind
        // receives no interface.
        IBinder returnBinder = null;
        if (intent.getAction().equals(AccountManager.ACTION_AUTHENTICATOR_INTENT)) {
            returnBinder = m_authenticator.getIBinder();
        }
        return returnBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Created here because onCreate runs before onBind.
        m_authenticator = new ExploreAccountAuthenticator(this);
    }

    //endregion
}
