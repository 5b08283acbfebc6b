package com.zendevan.components.login;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.IntentFactoryImpl;

/// <summary>
/// The Explore Account Authenticator used by the Android Account Manager framework.
/// Adding an account hands off to an activity intent; most other operations are unsupported.
/// </summary>
class ExploreAccountAuthenticator extends AbstractAccountAuthenticator {
    //region Fields

    private final IntentFactory m_activityIntents;

    //endregion

    //region Methods

    public ExploreAccountAuthenticator(Context ctx) {
        super(ctx);

        // Intents are built from the context supplied by the owning service and that context's
        // resources.
        m_activityIntents = new IntentFactoryImpl(ctx, ctx.getResources());
    }

    /**
     * Ignores every argument and asks the account framework to launch the intent from
     * openLogin(true) instead of creating an account here.
     */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse accountAuthenticatorResponse, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
        Bundle bundleToReturn = new Bundle();
        bundleToReturn.putParcelable(AccountManager.KEY_INTENT, m_activityIntents.openLogin(true));

        return bundleToReturn;
    }

    /**
     * Callers get UnsupportedOperationException instead of a result bundle.
     */
    @Override
    public Bundle editProperties(AccountAuthenticatorResponse accountAuthenticatorResponse, String accountType) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns null with no result bundle and never calls the response.
     */
    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, Bundle bundle) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String authTokenType, Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String authTokenType, Bundle options) {
        throw new UnsupportedOperationException();
    }

    /**
     * Always reports false, whatever features are requested in features.
     */
    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String[] features) {
        Bundle result = new Bundle();

        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
//endregion
}
