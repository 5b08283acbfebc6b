package com.zendevan.earthmate.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import timber.log.Timber;

/**
 * Registers the account as a source of system contacts. The account's contacts are written into
 * the system contacts by SystemContactsUpdateIntentService when the account sync brings them, so a
 * contacts sync has nothing to upload or fetch.
 */
public class ContactsSyncAdapter extends AbstractThreadedSyncAdapter {

    public ContactsSyncAdapter(Context context) {
        super(context, true);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
            SyncResult syncResult) {
        Timber.d("Contacts sync for %s: contacts are kept by the account sync", account.name);
    }
}
