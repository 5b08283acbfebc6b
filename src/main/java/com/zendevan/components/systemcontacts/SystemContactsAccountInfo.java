/*
 * Parcelable base for a contacts account's name and type; its factory returns null rather than
 * throwing when either value is null.
 */
package com.zendevan.components.systemcontacts;

import android.os.Parcelable;

import androidx.annotation.Nullable;

public abstract class SystemContactsAccountInfo implements Parcelable {
    @Nullable
    public static SystemContactsAccountInfo create(String accountName, String accountType) {
        return (accountName == null || accountType == null ? null :
                new ParcelableAccountInfo(accountName, accountType));
    }

    public abstract String getAccountName();
    public abstract String getAccountType();

    /**
     * The package-private constructor keeps subclasses inside this package.
     */
    SystemContactsAccountInfo() {}
}
