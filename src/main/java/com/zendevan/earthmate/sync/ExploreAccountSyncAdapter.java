/*
 * Sync adapter whose onPerformSync is empty, so sync requests handed to it return immediately
 * without touching the account or the provider.
 */
package com.zendevan.earthmate.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

public class ExploreAccountSyncAdapter extends AbstractThreadedSyncAdapter {

    public ExploreAccountSyncAdapter(Context context) {
        // Passing false to the superclass turns off auto-initialization.
        super(context, false);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
    }
}
