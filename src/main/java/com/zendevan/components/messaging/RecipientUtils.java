/*
 * Static helpers for messaging recipients. They link a picked system contact to a recipient, build
 * a label and display name for a recipient, sort a recipient into a RecipientSource, and gather
 * autocomplete suggestions. Labels are tried in a fixed order: special recipient types first, then
 * the app's own contact names in MessagesDatabase, then the system contact name. Suggestions merge
 * the conversation's synced addresses with the system contacts, dropping system entries whose
 * address is already present.
 */
package com.zendevan.components.messaging;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.zendevan.components.messaging.contactautocomplete.ContactQueryHelper;
import com.zendevan.components.presets.RecipientSource;
import com.zendevan.components.systemcontacts.ContactUtils;
import com.zendevan.components.teamtracking.TeamTrackingRepository;
import com.zendevan.datacore.messaging.Address;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.datacore.messaging.Recipient;
import com.zendevan.datacore.messaging.RecipientAddressParser;
import com.zendevan.inreachcore.TeamTrackingMember;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public abstract class RecipientUtils {

    /**
     * The single shared helper that loadSystemContacts uses for every query of the system
     * contacts.
     */
    static ContactQueryHelper query = new ContactQueryHelper();



    public static void linkContactFromIntent(Context context, Recipient recipient, Intent data) {

        Uri contactUri = data.getData();

        if (contactUri == null) {
            return;
        }
        // A picked contact URI is read as ending in the lookup key followed by the contact id;
        // with fewer than two path segments nothing is linked and no toast is shown.
        List<String> uriPath = contactUri.getPathSegments();

        if (uriPath.size() < 2) {
            return;
        }

        // Example: path segments ending in "abc", "42" give id 42 and lookup key "abc".
        // Long.parseLong throws if the last segment is not a number.
        long aggregateId = Long.parseLong(uriPath.get(uriPath.size() - 1));
        String lookupKey = uriPath.get(uriPath.size() - 2);
        boolean success = false;
        // Joining needs both read and write contacts permission; if either is missing, success
        // stays false and the failure toast is shown.
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, "android.permission.WRITE_CONTACTS") == PackageManager.PERMISSION_GRANTED) {
            try {
                success = ContactUtils.joinContact(context, recipient, aggregateId, lookupKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The toast reports the outcome on every path past the URI checks, including missing
        // permission or a join that threw.
        Toast.makeText(context, context.getString(success ? R.string.contact_link_done : R.string.contact_link_failed), Toast.LENGTH_SHORT).show();
    }

    public static com.zendevan.components.messaging.contactautocomplete.AutocompleteContact contactFromCursor(Cursor cursor) {
        // The cursor must already be moved onto a row, so a position before the first row throws.
        if (cursor.getPosition() < 0 || cursor.getPosition() > cursor.getCount()) {
            throw new IllegalStateException();
        }
        return com.zendevan.components.messaging.contactautocomplete.ContactQueryHelper.toContactSuggestion(cursor);
    }

    public static com.zendevan.components.messaging.contactautocomplete.AutocompleteContact createContactSuggestion(String recipient, Address address, MessagesDatabase db) {
        // The address priority is used both as the suggestion's aggregate id and as the contact id
        // appended to the contacts URI.
        int aggregate_id = address.getPriority();
        RecipientAddressParser parser = new RecipientAddressParser(new RecipientAddressParser.DefaultAddressLookup());
        // The label is parsed as an address to get the international form stored in the
        // suggestion.
        String internation_address_string = parser.parse(address.getLabel(), 4).getInternationalAddress();
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, Long.toString(address.getPriority()));
        String displayName = null;

        // For satellite-source flags the name is looked up by the recipient string passed in; for
        // all other flags it is looked up by the contact id held in the priority.
        if (com.zendevan.components.messaging.RecipientUtils.isSatelliteSource(address.getFlags())) {
            displayName = db.findContactNameByAddress(recipient);
        } else {
            displayName = db.findContactNameById(address.getPriority());
        }

        return com.zendevan.components.messaging.contactautocomplete.AutocompleteContact.create(aggregate_id, uri, displayName, address.getLabel(), internation_address_string, null, false);
    }


    public static String getRecipientDisplayName(Context ctx, Recipient recipient) {
        if (recipient == null) {
            return null;
        }

        // GEOS recipients always get this fixed name, with no address appended.
        if (recipient.isGeos()) {
            return "Search & Rescue";
        }

        String contactLabel = getRecipientLabel(ctx, recipient);
        String displayAddress = recipient.getDisplayAddress();

        // When no label was found, a team-tracking member with the same display address supplies
        // the name.
        if (contactLabel == null) {
            TeamTrackingMember member = TeamTrackingRepository.getInstance(ctx).getTeamStateCopy().getTeamMemberByAddress(recipient.getDisplayAddress());
            if (member != null) {
                contactLabel = member.name;
            }
        }

        // Example: label "Base Camp" with address "+15550100" gives "Base Camp <+15550100>"; with
        // no label, only the address is returned.
        return contactLabel == null ? displayAddress : (contactLabel + " <" + displayAddress + ">");
    }

    public static String getRecipientLabel(Context context, Recipient recipient) {
        // The GEOS check comes first, so it wins over any type; types 5, 3, 4 and 9 each map to a
        // fixed string resource.
        if (recipient.isGeos()) {
            return context.getString(R.string.recipient_search_and_rescue);
        } else if (recipient.getType() == 5) {
            return context.getString(R.string.recipient_description_emergency);
        } else if (recipient.getType() == 3) {
            return context.getString(R.string.recipient_description_leave_a_trace);
        } else if (recipient.getType() == 4) {
            return context.getString(R.string.recipient_description_contact_group);
        } else if (recipient.getType() == 9) {
            return context.getString(R.string.recipient_description_cover_affinity);
        } else {
            String displayAddress = recipient.getAddress();
            // The Facebook and Twitter address strings are returned as they stand.
            if ("Facebook".equals(displayAddress) || "Twitter".equals(displayAddress)) {
                return displayAddress;
            }

            // A name from the app's contacts wins over the system contact name.
            String myAddressName = findContactName(context, recipient.getAddress());
            if (myAddressName != null) {
                return myAddressName;
            }

            return recipient.getContactDisplayName(context);
        }
    }

    public static String findContactName(Context context, String address) {
        try {
            // Any failure while opening or querying the database is logged and treated as having
            // no name.
            MessagesDatabase db = MessagesDatabase.openInstance(context);
            return db.findContactNameByAddress(address);
        } catch (Exception ex) {
            Timber.e(ex);
            return null;
        }
    }

    public static RecipientSource getRecipientSource(Context context, Recipient recipient) {
        String displayAddress = recipient.getAddress();
        // These cases match the fixed labels in getRecipientLabel, and all of them count as app
        // contacts.
        if (recipient.isGeos() || recipient.getType() == 5 ||
                recipient.getType() == 3 || recipient.getType() == 4 ||
                recipient.getType() == 9 || "Facebook".equals(displayAddress) ||
                "Twitter".equals(displayAddress)) {
            return RecipientSource.EARTHMATE_CONTACTS;
        }

        if (findContactName(context, recipient.getAddress()) != null) {
            return RecipientSource.EARTHMATE_CONTACTS;
        }

        // A system contact name places the recipient in the system contacts; with none, the source
        // is OTHER.
        if (recipient.getContactDisplayName(context) != null) {
            return RecipientSource.SYSTEM_CONTACTS;
        }

        return RecipientSource.OTHER;
    }

    /**
     * Constructs the contacts for autocomplete from the conversation's addresses and the system contacts.
     * @param context context
     * @param convId the conversation whose addresses are used.
     * @return an empty list on error.
     */
    public static ArrayList<com.zendevan.components.messaging.contactautocomplete.AutocompleteContact> getContactSuggestions(Context context, Long convId, String address) {
        try {

            MessagesDatabase db = MessagesDatabase.openInstance(context);
            // Conversation contacts go in first, so when a system contact shares an address with
            // one of them, the conversation entry is the one kept.
            Set<com.zendevan.components.messaging.contactautocomplete.AutocompleteContact> distinctContacts = new HashSet<>(createConversationContacts(db, convId, address));

            ArrayList<com.zendevan.components.messaging.contactautocomplete.AutocompleteContact> systemContacts = loadSystemContacts(context);

            for (com.zendevan.components.messaging.contactautocomplete.AutocompleteContact autocomplete : systemContacts) {
                // A system contact is added only when containsAddress reports its address absent;
                // the HashSet by itself would only drop equal objects.
                if (!com.zendevan.components.presets.PresetsCheckinsUtilKt.containsAddress(distinctContacts, autocomplete.getAddress())) {
                    distinctContacts.add(autocomplete);
                }
            }

            // The result is copied from a HashSet, so its order is not defined.
            return new ArrayList<>(distinctContacts);
        } catch (Exception e) {
            Timber.e(e);
            return new ArrayList<>();
        }
    }

    /**
     * Create contacts from the database.
     */
    public static ArrayList createConversationContacts(MessagesDatabase db, Long convId, String address) {
        ArrayList<com.zendevan.components.messaging.contactautocomplete.AutocompleteContact> convList = new ArrayList<>();

        try {
            // An exception from the lookup or from any address stops the loop, but the suggestions
            // built so far are still returned.
            List<Address> addresses = db.getSyncedAddresses(convId);

            for (Address addr : addresses) {
                convList.add(createContactSuggestion(address, addr, db));
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        return convList;
    }

    public static ArrayList loadSystemContacts(Context context) {

        ArrayList<com.zendevan.components.messaging.contactautocomplete.AutocompleteContact> array = new ArrayList<>();

        // Without read-contacts permission no query runs and the list comes back empty.
        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED) {
            Cursor cursor = null;
            try {
                cursor = query.queryContacts(context.getContentResolver(), "");
                // A query error is logged, the contacts read so far are kept, and the cursor is
                // closed either way.
                while (cursor.moveToNext()) {
                    array.add(contactFromCursor(cursor));
                }
            } catch (Exception e) {
                Timber.e(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return array;
    }


    public static boolean isSatelliteSource(int flag) {
        // createContactSuggestion uses this to choose between a lookup by address and a lookup by
        // id.
        return flag == 1000 || flag == 1002 || (flag == 1001);
    }


}
