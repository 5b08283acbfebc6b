/*
 * Starts the contacts update service to delete the system contacts of a logged-in account.
 * requestDeletion pairs the account's name with the account type from string resources and passes
 * the result to the intent factory.
 */
package com.zendevan.components.systemcontacts;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.content.Intent;

import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.components.login.ExploreAccountInfo;

public final class SystemContactsScheduler {
    private final Context m_context;
    private final ServiceIntentFactory m_serviceIntents;

    public SystemContactsScheduler(Context context, ServiceIntentFactory serviceIntents) {
        m_context = context;
        m_serviceIntents = serviceIntents;
    }

    public void requestDeletion(ExploreAccountInfo accountInfo) {
        // create returns null when the account name is null, and that null is passed to the intent
        // factory unchanged.
        SystemContactsAccountInfo contactsInfo = SystemContactsAccountInfo.create(
                accountInfo.accountName(), m_context.getString(R.string.Mxp_AccountType));
        Intent intent = m_serviceIntents.createDeleteSystemContactsIntent(contactsInfo);
        m_context.startService(intent);
    }
}
