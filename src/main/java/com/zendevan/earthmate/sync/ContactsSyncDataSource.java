/*
 * Supplies the native contact-sync layer with data read from the messages database and decides
 * when contact syncing may run. Each callback-based getter opens a MessagesDatabase instance,
 * passes the synced rows to the native callback one at a time, and releases the instance in a
 * finally block. Timestamps come from the database's latest modification date for the given imei,
 * cut to whole seconds. setContactsSynced compares that value with the synced time before it
 * starts the post service. shouldSyncContacts requires a nonzero imei, a match with the account's
 * assigned imei, and a network connection.
 */
package com.zendevan.earthmate.sync;

import android.content.Context;
import android.content.Intent;

import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.components.login.ExploreAccountManager;
import com.zendevan.datacore.messaging.Address;
import com.zendevan.datacore.messaging.Contact;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.inreachcore.SyncAddressCode;
import com.zendevan.inreachcore.SyncCallbackToNative;
import com.zendevan.inreachcore.SyncContact;
import com.zendevan.inreachcore.SyncContactsDataSource;
import com.zendevan.libcore.ObjectEquality;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public final class ContactsSyncDataSource implements SyncContactsDataSource {
    /**
     * Application context, used both to open the database and to start the contacts post service.
     */
    private final Context m_appContext;
    private final ExploreAccountManager m_exploreAccountManager;
    private final ServiceIntentFactory m_serviceIntents;

    public ContactsSyncDataSource(Context appContext,
                           ExploreAccountManager exploreAccountManager,
                           ServiceIntentFactory serviceIntents) {
        m_appContext = appContext;
        m_exploreAccountManager = exploreAccountManager;
        m_serviceIntents = serviceIntents;
    }

    /**
     * getContactsTimestamp and setContactsSynced both go through this method, so they compare
     * values at the same one-second precision.
     */
    public static Date lookupContactsUpdateTime(Context context, long imei) {
        MessagesDatabase messagesDb = null;
        try {
            messagesDb = MessagesDatabase.openInstance(context);
            long dbMaxModDate = messagesDb.getMaxModDate(imei);
            // Drops the sub-second part: 1234567 ms becomes 1234 s and then 1234000 ms.
            final long timeMs = TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(dbMaxModDate));
            return new Date(timeMs);
        } finally {
            if (messagesDb != null) {
                messagesDb.release();
            }
        }
    }

    /**
     * shouldSyncContacts uses this to limit syncing to the imei assigned to the current account.
     */
    public final boolean isImeiMatching(long imei) {
        return ObjectEquality.equalsNullSafe(m_exploreAccountManager.assignedImei(), imei);
    }

    public final void logFormatted(String format, Object... args) {
        // Formats before calling Timber, so the arguments are turned into text even when nothing
        // is logged.
        Timber.d(String.format(format, args));
    }

    @Override
    public void getAddressCodes(long imei, SyncCallbackToNative onAddressCode) {
        MessagesDatabase messagesDb = null;
        try {
            messagesDb = MessagesDatabase.openInstance(m_appContext);

            // Gives one callback per synced address, in list order. An empty list produces only
            // the log line and no callbacks.
            List<Address> addrs = messagesDb.getSyncedAddresses(imei);
            logFormatted("getAddressCodes(%d): count(%d)", imei, addrs.size());
            for (Address addr : addrs) {
                onAddressCode.callback(new SyncAddressCode(addr.getLabel(), addr.getType()));
            }
        } finally {
            if (messagesDb != null) {
                messagesDb.release();
            }
        }
    }

    @Override
    public void getContacts(long imei, SyncCallbackToNative onContact) {
        MessagesDatabase messagesDb = null;
        try {
            messagesDb = MessagesDatabase.openInstance(m_appContext);
            List<Contact> syncedContacts = messagesDb.getSyncedContacts(imei);
            // Each contact becomes a new SyncContact with seven copied fields. A callback that
            // throws ends the loop, and the finally block still releases the database.
            for (Contact contact : syncedContacts) {
                onContact.callback(
                        new SyncContact.SyncContactBuilder()
                                .firstName(contact.getFirstName())
                                .lastName(contact.getLastName())
                                .organization(contact.getOrganization())
                                .email(contact.getEmail())
                                .imei(contact.getImei())
                                .phone(contact.getPhone())
                                .inReachAddress(contact.getInReachAddress())
                                .build());
            }
        } finally {
            if (messagesDb != null) {
                messagesDb.release();
            }
        }
    }

    @Override
    public Date getContactsTimestamp(long imei) {
        // Returns the database time cut to whole seconds, the same precision setContactsSynced
        // later compares against.
        Date timestamp = lookupContactsUpdateTime(m_appContext, imei);
        logFormatted("getContactsTimestamp(%d): timestamp(%s)", imei, timestamp.toString());
        return timestamp;
    }

    @Override
    public void setContactsSynced(long imei, Date timestamp) {
        // Date.after is strict, so equal times count as not newer. A database time of 1234000 ms
        // against a synced timestamp of 1234000 ms still starts the post service, while 1235000 ms
        // skips it.
        boolean newerUpdate = lookupContactsUpdateTime(m_appContext, imei).after(timestamp);
        logFormatted("setContactsSynced(%d,%s): newerUpdate(%b)", imei, timestamp.toString(), newerUpdate);
        if (!newerUpdate) {
            // The imei and timestamp go into the intent built by ServiceIntentFactory, and
            // startService runs it outside this call.
            Intent intent = m_serviceIntents.createContactsPostIntent(imei, timestamp);
            m_appContext.startService(intent);
        }
    }

    @Override
    public boolean shouldSyncContacts(long imei) {
        // The && operators short-circuit, so an imei of 0 returns false before the account manager
        // or the network is checked.
        boolean shouldSyncContacts = (imei != 0) && isImeiMatching(imei) && ExploreNetworkReachability.isNetworkConnected(m_appContext);
        logFormatted("shouldSyncContacts(%d): shouldSync(%b)", imei, shouldSyncContacts);
        return shouldSyncContacts;
    }
}
