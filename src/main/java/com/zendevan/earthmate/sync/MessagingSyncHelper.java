package com.zendevan.earthmate.sync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.provider.ContactsContract;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.account.sync.MessageClearer;

import com.zendevan.appcore.UserTypeChecks;
import com.zendevan.components.login.ExploreAccountInfo;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.login.util.SSOAuthUtilKt;
import com.zendevan.components.presets.GarminMessengerClient;
import com.zendevan.components.systemcontacts.SystemContactsScheduler;
import com.zendevan.datacore.messaging.Address;
import com.zendevan.datacore.messaging.Contact;
import com.zendevan.datacore.messaging.MessageThread;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.datacore.messaging.PresetMessagePreferences;
import com.zendevan.datacore.messaging.Recipient;
import com.zendevan.earthmate.sync.models.ContactsModels;
import com.zendevan.earthmate.sync.models.PresetMessages;
import com.zendevan.earthmate.sync.models.QuickTextModels;
import com.zendevan.earthmate.sync.models.SocialResponseModel;
import com.zendevan.inreachcore.InReachManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Pulls presets, quick texts and contacts from the web sync client into local storage, records
 * sync times, and asks the device to resync when server data is newer than what it holds.
 */
public class MessagingSyncHelper {

    /**
     * Returned by toShortcode for any address type outside 0 to 4, so it never collides with a
     * valid shortcode.
     */
    private static final int UNDEFINED_SHORTCODE = -1;
    private final Context m_context;
    private final SyncTimestamps m_lastWebSyncSettings;
    private final LogInManager m_logInManager;
    private final SystemContactsScheduler m_systemContactsSyncManager;
    private final GarminMessengerClient m_garminMessengerClient;

    public MessagingSyncHelper(Context context,
                               SyncTimestamps lastWebSyncSettings,
                               LogInManager logInManager,
                               SystemContactsScheduler systemContactsSyncManager,
                               GarminMessengerClient garminMessengerClient) {
        m_context = context;
        m_lastWebSyncSettings = lastWebSyncSettings;
        m_logInManager = logInManager;
        m_systemContactsSyncManager = systemContactsSyncManager;
        m_garminMessengerClient = garminMessengerClient;
    }

    /**
     * Types 0 to 4 map onto the same number, e.g. 4 gives 4; anything else, negatives included,
     * gives -1. Because of this identity, findContactId can compare stored shortcodes against raw
     * address types.
     */
    public static int toShortcode(int addressType) {
        // Known address types map directly onto shortcodes
        switch (addressType) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                return UNDEFINED_SHORTCODE;
        }
    }

    /**
     * Returns the contact id of the first address with that shortcode and an exactly equal address
     * string, which is case-sensitive. Returns null when address is null or nothing matches; later
     * duplicates are ignored.
     */
    public static Integer findContactId(Collection<Address> addresses, int addressType, String address) {
        Integer contactId = null;
        if (address != null) {
            for (Address candidate : addresses) {
                if (candidate.getFlags() == addressType && address.equals(candidate.getLabel())) {
                    // Our email was found using the account name as an email
                    contactId = candidate.getPriority();
                    break;
                }
            }
        }
        return contactId;
    }

    /**
     * Builds a single transaction to be inserted into the database.
     *
     * @param imei                  IMEI to be used in all created objects.
     * @param accountName           account name of the user
     * @param syncTime              sync time to be set for all contacts
     * @param contactsModel         Contacts returned from Explore
     * @param socialNetworksModel Social network enabled options
     * @return the built MessageThread that can be inserted into the database.
     */
    public static MessageThread buildSyncData(long imei, String accountName, Date syncTime, ContactsModels.ContactsResponseModel contactsModel,
                                              SocialResponseModel socialNetworksModel) {
        // Use the given sync time, or the time we performed this operation if there is none
        long now = (syncTime == null) ? new Date().getTime() : syncTime.getTime();

        List<Contact> allContacts = new ArrayList<>();
        List<Address> allAddresses = new ArrayList<>();

        if (contactsModel != null) {
            // Contacts and each model's Addresses are iterated without null checks, so both must
            // be present in a non-null response.
            List<ContactsModels.ContactModel> contactList = contactsModel.Contacts;

            // Loop over each Contact
            for (ContactsModels.ContactModel model : contactList) {
                // When a contact has several addresses of one type, the last one wins for these
                // fields; every address is still stored separately below.
                String emailAddress = null;
                String homeNumber = null;
                String workNumber = null;
                String mobileNumber = null;

                // Build all of the addresses
                ContactsModels.AddressModel[] addressModels = model.Addresses;
                for (ContactsModels.AddressModel addressModel : addressModels) {
                    String address = addressModel.Address;
                    if (address == null) {
                        continue;
                    }

                    final int addressType = addressModel.Type;
                    // Type 3 and unknown types fill no field but are still stored as addresses,
                    // with shortcode 3 or -1.
                    switch (addressType) {
                        case 0:
                            emailAddress = address;
                            break;
                        case 4:
                            mobileNumber = address;
                            break;
                        case 2:
                            workNumber = address;
                            break;
                        case 1:
                            homeNumber = address;
                            break;
                    }

                    int shortcode = toShortcode(addressType);
                    int recipientId = Recipient.checkDynamicAddress(addressModel.ID);

                    Address newAddress = Address.create(imei, recipientId, shortcode, model.ID, address);
                    allAddresses.add(newAddress);
                }

                Contact contact = Contact.builder()
                        .accountImei(imei)
                        .contactId(model.ID)
                        .syncTime(now)
                        .firstName(model.FirstName)
                        .lastName(model.LastName)
                        .organization(model.Organization)
                        .email(emailAddress)
                        .homeNumber(homeNumber)
                        .workNumber(workNumber)
                        .otherNumber(null)
                        .mobileNumber(mobileNumber)
                        .build();
                allContacts.add(contact);
            }
        }

        // The account name is matched as an email address, type 0. Social network entries attach
        // only to that contact and are skipped if no synced email equals the account name or the
        // social response is null.
        Integer emailContactId = findContactId(allAddresses, 0, accountName);
        if (emailContactId != null && socialNetworksModel != null) {
            // Handle Social Networks
            if (socialNetworksModel.mapshareEnabled) {
                // Shortcodes 1000 to 1002 lie outside 0 to 4 and -1, so they never clash with
                // contact address shortcodes.
                allAddresses.add(Address.create(imei, -1, 1000, emailContactId, "MapShare"));
            }
            if (socialNetworksModel.twitterEnabled) {
                allAddresses.add(Address.create(imei, -1, 1001, emailContactId, "Twitter"));
            }
            if (socialNetworksModel.facebookEnabled) {
                allAddresses.add(Address.create(imei, -1, 1002, emailContactId, "Facebook"));
            }
        }

        return MessageThread.create(allAddresses, allContacts);
    }

    /**
     * Stores the check-in flag only when the Optional holds a value; an empty result leaves the
     * preference unchanged.
     */
    public final void syncGarminMessenger(PresetMessagePreferences pref){
        String refreshToken = SSOAuthUtilKt.getAccessTokenFromCredentials(m_logInManager.getGarminCredentials());

        String authorization = SSOAuthUtilKt.getAccessTokenAuthorization(refreshToken);
        m_garminMessengerClient.checkUsesCheckins(authorization).blockingGet()
                .ifPresent(pref::setUsesCheckins);
    }

    /**
     * Clears presets, canned messages of source 0, which syncQuickTexts writes, and synced system
     * contacts. A database that fails to open skips only the canned-message delete; the other
     * steps still run.
     */
    public final void resetLocalData(ExploreAccountInfo accountInfo) {
        (new PresetMessagePreferences(m_context)).clearPresets();

        MessagesDatabase messageDb = null;

        try {
            messageDb = MessagesDatabase.openInstance(m_context);
        } catch (SQLiteException e) {
            // do nothing, null check below handles
        }

        if (messageDb != null) {
            try {
                messageDb.deleteCannedMessagesBySource(0);
            } finally {
                messageDb.release();
            }
        }

        // Request a deletion of all Synced Contacts from the System Contacts
        m_systemContactsSyncManager.requestDeletion(accountInfo);
    }

    /**
     * Fire-and-forget on the common pool. The future is dropped, so failures never reach the
     * caller and syncAll does not wait for the result.
     */
    public final void syncGarminMessengerAsync(){

        PresetMessagePreferences preset = new PresetMessagePreferences(m_context);

        CompletableFuture.runAsync(() -> {
            syncGarminMessenger(preset);
        });

    }

    /**
     * Wraps all of the sync of contacts, quick texts, and presets together to provide a general
     * sync to any caller.
     *
     * @param client the client
     * @param accountInfo the account info
     * @param lastPresetSyncDate the last preset sync date
     * @param lastQuickTextSyncDate the last quick text sync date
     * @param lastContactSyncDate the last contact sync date
     * @param doSyncPresets if presets should be checked for sync
     * @param doSyncQuickTexts if quick texts should be checked for sync
     * @param doSyncContacts if contacts should be checked for sync
     *
     * @return true if all the syncs that needed to be done were performed
     */
    public boolean syncAll(ExploreSyncApiClient client, ExploreAccountInfo accountInfo, Date lastPresetSyncDate,
                           Date lastQuickTextSyncDate, Date lastContactSyncDate,
                           boolean doSyncPresets, boolean doSyncQuickTexts, boolean doSyncContacts) {
        // Determine what things should be synced
        Account systemAccount = m_logInManager.getSystemAccount();
        // With no assigned IMEI all synced data is wiped, system contacts sync is turned off for
        // the account, and the call reports success.
        Long imei = accountInfo.assignedImei();

        // For users without a device assigned, we want to remove all synced data.
        final boolean deviceAssigned = imei != null;
        if (!deviceAssigned) {
            resetLocalData(accountInfo);
            MessageClearer.clearMessages(m_context);
            ContentResolver.setIsSyncable(systemAccount, ContactsContract.AUTHORITY, 0);
            return true;
        } else {
            syncGarminMessengerAsync();
        }

        // Permitted users skip the staleness check for presets and contacts, but not for quick
        // texts.
        final boolean isPermittedUser = UserTypeChecks.INSTANCE.isPermittedUser(m_context);
        // Taken before any request, so server changes made during the sync stay newer than the
        // recorded time.
        Date syncStartTime = new Date();

        // Only set our explicit booleans for sync attempts after the above 'control flow' code checking.
        // It is important for any cases where a sync may be attempted but conditions are never met.
        final boolean shouldSyncPresets = (m_lastWebSyncSettings.isPresetsOlderThan(lastPresetSyncDate) || isPermittedUser) && doSyncPresets;
        final boolean shouldSyncQuickTexts = m_lastWebSyncSettings.isQuickTextOlderThan(lastQuickTextSyncDate) && doSyncQuickTexts;
        final boolean shouldSyncContacts = (m_lastWebSyncSettings.isContactsOlderThan(lastContactSyncDate) || isPermittedUser) && doSyncContacts;

        // Steps run in order presets, quick texts, contacts. A cancel seen after any step returns
        // false before sync times are stored, leaving earlier writes in place.
        boolean presetsSynced = false;
        if (shouldSyncPresets) {
            presetsSynced = syncPresets(client, imei);
        }

        // If the user requested a cancellation after the HTTP request, then we can just return not synced
        if (client.isCanceled()) {
            return false;
        }

        boolean quickTextsSynced = false;
        if (shouldSyncQuickTexts) {
            quickTextsSynced = syncQuickTexts(client, imei);
        }

        // If the user requested a cancellation after the HTTP request, then we can just return not synced
        if (client.isCanceled()) {
            return false;
        }

        boolean contactsSynced = false;
        if (shouldSyncContacts) {
            contactsSynced = syncContacts(client, imei, accountInfo, lastContactSyncDate);
        }

        // If the user requested a cancellation after the HTTP request, then we can just return not synced
        if (client.isCanceled()) {
            return false;
        }

        // Additional work for Contacts Sync if we were able to sync them
        if (contactsSynced) {
            // Clear messages
            MessageClearer.clearMessages(m_context);

            // Enable the built in Android Contacts to sync for this account
            ContentResolver.setIsSyncable(systemAccount, ContactsContract.AUTHORITY, 1);
        }

        // A skipped step passes false just like a failed one.
        m_lastWebSyncSettings.setLastWebSyncTimes(syncStartTime, presetsSynced, quickTextsSynced, contactsSynced);

        // Request the InReachService to sync back down to the device if Presets, Quick Texts, or Contacts have changed since last pushed to device.
        InReachManager inReachManager = InReachManager.getInstance();
        // Device pushes for presets and quick texts compare the caller's server dates with the
        // device-sync times and do not depend on this call fetching anything. A null date skips
        // the push. Contacts push only when this call synced them.
        if (doSyncPresets
                && lastPresetSyncDate != null
                && m_lastWebSyncSettings.getPresetsSyncedToDeviceTime().before(lastPresetSyncDate)) {
            // Request sync to device of quick presets data
            inReachManager.syncPresetMessages();
        }
        if (doSyncQuickTexts
                && lastQuickTextSyncDate != null
                && m_lastWebSyncSettings.getQuickTextSyncedToDeviceTime().before(lastQuickTextSyncDate)
                && doSyncQuickTexts) {
            // Request sync to device of quick texts data
            inReachManager.syncQuickTexts();
        }
        if (doSyncContacts && contactsSynced) {
            // Request sync to device of quick contacts data
            inReachManager.syncContacts();
        }

        // True when every category that was due got synced; categories not due count as done. For
        // example, presets due but failed gives false whatever the others did.
        return (presetsSynced || !shouldSyncPresets) && (quickTextsSynced || !shouldSyncQuickTexts)
                && (contactsSynced || !shouldSyncContacts);
    }

    /**
     * Synchronizes Contacts from the Explore servers to the local database
     *
     * @param client client to perform the request
     * @param imei IMEI we wish to retrieve data for
     * @return true if the contacts were synced
     */
    public boolean syncContacts(ExploreSyncApiClient client, long imei, ExploreAccountInfo accountInfo, Date lastContactSyncDate) {
        // Sync Contacts

        ContactsModels.ContactsResponseModel contactsModel = client.getContacts(imei);

        // No response, nothing was synced
        if (contactsModel == null) {
            return false;
        }

        // Social network options of the account
        SocialResponseModel socialNetworksModel = client.getSocialNetworks(imei);

        // If the user requested a cancellation after the HTTP request, then we can just return not synced
        if (client.isCanceled()) {
            return false;
        }

        // Build up a begin/commit transaction
        MessageThread newContacts = buildSyncData(imei, accountInfo.accountName(), lastContactSyncDate, contactsModel, socialNetworksModel);

        // Contacts were stamped with lastContactSyncDate, or the current time when it is null.
        // Release runs in finally so a failing replace still frees the database. Unlike
        // syncQuickTexts, an SQLiteException from opening propagates here.
        MessagesDatabase messageDb = MessagesDatabase.openInstance(m_context);
        try {
            messageDb.replaceSyncedContacts(imei, newContacts);

        } finally {
            messageDb.release();
        }

        // Send the SyncedContactsSet for these device types
        final int deviceType = accountInfo.deviceType();
        if (deviceType == 5 || deviceType == 7 || deviceType == 6) {
            client.sendSyncedContactsSet(imei);
        }

        // Notify anybody that would have a contacts list
        LocalBroadcastManager.getInstance(m_context).sendBroadcast(new Intent("CONTACTS_SYNCED_ACTION"));

        return true;
    }

    /**
     * Saves the presets under this IMEI; returns false only when there is no response.
     */
    public final boolean syncPresets(ExploreSyncApiClient client, long imei) {
        PresetMessages.PresetsResponseModel presetsResponseModel = client.getPresets(imei);

        // No response, nothing was synced
        if (presetsResponseModel == null) {
            return false;
        }

        PresetMessagePreferences pref = new PresetMessagePreferences(m_context);
        pref.savePresets(imei, presetsResponseModel.m_presets);

        return true;
    }

    /**
     * Synchronizes Canned Messages from the Explore servers to the local database
     *
     * @param client client to perform the request
     * @param imei IMEI we wish to retrieve data for
     * @return true if the quick texts were synced
     */
    public boolean syncQuickTexts(ExploreSyncApiClient client, long imei) {
        QuickTextModels.QuickTextsResponseModel response = client.getQuickTexts(imei);

        // No response, nothing was synced
        if (response == null) {
            return false;
        }

        MessagesDatabase messageDb = null;

        try {
            messageDb = MessagesDatabase.openInstance(m_context);
        } catch (SQLiteException e) {
            // do nothing, null check below handles
        }

        // The old source-0 canned messages are deleted first, so the server list replaces them
        // rather than merging.
        if (messageDb == null) {
            return false;
        }
        try {
            messageDb.deleteCannedMessagesBySource(0);

            // One ContentValues is reused. Source and imei are set once, while canned_index and
            // message are overwritten on every pass, so each row must set both.
            final ContentValues values = new ContentValues(4);
            values.put("source", 0);
            values.put("imei", imei);

            for (final QuickTextModels.QuickTextModel model : response.QuickTexts) {
                values.put("canned_index", model.ID);
                values.put("message", model.Text);
                messageDb.insertCannedMessage(values);
            }
        } finally {
            messageDb.release();
        }

        // Mark that we synced our own Canned Messages!
        client.markQuickTextsSynced(imei);

        return true;
    }

}
