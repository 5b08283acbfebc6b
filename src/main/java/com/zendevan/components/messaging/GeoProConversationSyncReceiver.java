/*
 * Keeps the three provider conversations in step with the account's synced addresses. When the
 * device-updated broadcast arrives, onReceive looks up the Explore account's contact by assigned
 * IMEI and account name and checks three synced address types. It then calls
 * updateProviderConversation once per provider, which deletes the messages for that provider's
 * address or creates a one-message conversation if none exists. Each database step opens its own
 * MessagesDatabase instance and releases it in a finally block.
 */
package com.zendevan.components.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendevan.components.login.ExploreAccountInfo;
import com.zendevan.components.login.ExploreAccountManager;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.datacore.messaging.RecipientFactory;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;

import java.util.BitSet;
import java.util.Date;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Creates or removes the Facebook, Twitter and MapShare conversations so that they match
 * the synced addresses of the Explore account's contact.
 */
public class GeoProConversationSyncReceiver extends BroadcastReceiver {

    /**
     * Provider type ids; getProviderName turns each into the recipient address used for its
     * conversation.
     */
    private final static int TYPE_FACEBOOK = 0;
    private final static int TYPE_TWITTER = 1;
    private final static int TYPE_MAPSHARE = 2;

    @Inject ExploreAccountManager m_exploreAccountManager;
    @Inject RecipientFactory m_recipientFactory;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        ((ZendeVanApplication)context.getApplicationContext()).getApplicationComponent().inject(this);
        
        // Injection must have run first, so the account manager is available here.
        ExploreAccountInfo accountInfo = m_exploreAccountManager.exploreAccountInfo();

        String action = intent.getAction();
        if (action == null) {
            return;
        }

        if (action.equals(context.getString(R.string.action_broadcast_geopro_device_updated))){

            String facebookName = context.getString(R.string.app_facebook);
            String twitterName = context.getString(R.string.app_twitter);
            String mapshareName = context.getString(R.string.app_mapshare);
            Long imei = accountInfo.assignedImei();
            String eamail = accountInfo.accountName();
            // Both values are needed to locate the contact, so a missing one ends the update
            // without touching any conversation.
            if (imei == null || eamail == null){
                Timber.d("Explore account in inconsistent state");
                return;
            }
            boolean hasFacebook, hasTwitter, hasMapshare;
            MessagesDatabase db = MessagesDatabase.openInstance(context);
            try {
                // Looks the contact up by the account name under address type 0; the synced
                // address lookups below use this contact id.
                Integer contactId = db.findContactIdByAddress(imei, 0, eamail);
                if (contactId == null) {
                    Timber.d("Unable to find contact associated with explore account name");
                    return;
                }
                hasFacebook = db.findSyncedAddress(imei, contactId, 1002) != null;
                hasTwitter = db.findSyncedAddress(imei, contactId, 1001) != null;
                hasMapshare = db.findSyncedAddress(imei, contactId, 1000) != null;
            } finally {
                // Released before the update calls, each of which opens its own instance; the
                // early return above also passes through here.
                db.release();
            }
            updateProviderConversation(context, TYPE_FACEBOOK, hasFacebook, facebookName);
            updateProviderConversation(context, TYPE_TWITTER, hasTwitter, twitterName);
            updateProviderConversation(context, TYPE_MAPSHARE, hasMapshare, mapshareName);
        }
    }

    public static void deleteConversation(Context context, String address) {
        if(context == null || address == null)
            return;

        MessagesDatabase db = null;
        try {
            db = MessagesDatabase.openInstance(context);

            long rowID = db.findRecipientIdByAddress(address);
            // A lookup result of -1 means the address has no recipient row, so there is nothing to
            // delete.
            if(rowID != -1L)
                db.deleteMessagesForAddress(rowID);

        } catch (Exception ex) {
            // Failures are logged and swallowed, so one provider's failure doesn't stop the
            // updates that follow.
            Timber.e(ex, "Unable to delete provider conversation");
        } finally {
            if (db != null) {
                db.release();
            }
        }
    }
    
    /**
     * Unknown types return null, which makes updateProviderConversation do nothing.
     */
    public static String getProviderName(int type) {
        switch(type) {
            case TYPE_FACEBOOK: return "Facebook";
            case TYPE_TWITTER: return "Twitter";
            case TYPE_MAPSHARE: return "MapShare";
        }
        return null;
    }
    
    public final void createConversation(Context context, String address, String name) {
        if(context == null || address == null || name == null)
            return;

        MessagesDatabase db = null;
        try {
            db = MessagesDatabase.openInstance(context);

            // Only creates the conversation when no recipient has this address, so repeated
            // broadcasts don't add duplicate messages.
            if (!db.hasRecipientAddress(address)) {
                long recipient = db.getOrInsertRecipientId(m_recipientFactory.createRecipientFromUri(null, address));

                // The seed message is marked received and read, so a new conversation doesn't show
                // as unread.
                BitSet flags = Message2.createFlags();
                flags.set(Message2.MF_Received, true);
                flags.set(Message2.MF_Read);

				// The seed message carries the provider's display name passed in by the caller.
				Message2 conversationMessage = new Message2(recipient, new Date(), flags, 1, 0,
						name, null, false);
                db.insertMessage(conversationMessage);
            }
        } catch(Exception ex) {
            Timber.e(ex, "Unable to create provider conversation");
        } finally {
            if(db != null)
                db.release();
        }
    }

    /**
     * For example, type TYPE_TWITTER with exists false resolves the address "Twitter" and deletes
     * that recipient's messages; with exists true it creates the conversation if absent.
     */
    public final void updateProviderConversation(Context context, int type, boolean exists, String name) {
        String address = getProviderName(type);
        if(context == null || name == null || address == null) {
            return;
        }

        if(!exists)
            deleteConversation(context, address);
        else
            createConversation(context, address, name);
    }
}
