/*
 * Supplies contacts and address codes to native sync by handle: timestamps, a should-sync check,
 * pushing items through callbacks, and marking sync done.
 */
package com.zendevan.inreachcore;

import androidx.annotation.Keep;

import java.util.Date;

@Keep
public interface SyncContactsDataSource {

    Date getContactsTimestamp(long nativeHandle);

    void getContacts(long nativeHandle, SyncCallbackToNative callback);

    void getAddressCodes(long nativeHandle, SyncCallbackToNative callback);

    boolean shouldSyncContacts(long nativeHandle);

    void setContactsSynced(long nativeHandle, Date date);
}
