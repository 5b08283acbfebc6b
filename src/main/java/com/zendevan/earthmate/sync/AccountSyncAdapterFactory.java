/*
 * Dagger factory helper whose static create builds an AccountSyncAdapter for the given Context.
 */
package com.zendevan.earthmate.sync;

import android.content.Context;

public abstract class AccountSyncAdapterFactory implements dagger.internal.Factory {
    public static AccountSyncAdapter create(Context context) {
        return new AccountSyncAdapter(context);
    }
}
