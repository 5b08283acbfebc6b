/*
 * Links messaging recipients to Android system contacts and reads contact data back for display.
 * Joining a recipient starts with joinContact, which checks permissions and asks hasAddress
 * whether the contact already holds the address. For recipients of type 2 it may add a raw contact
 * under the app's account before writing a custom data row through insertContactData. Either way
 * it ends in saveRecipient, which stores the contact's lookup URI in the messages database. Reads
 * go through findContactUri, which finds a contact by address using getMimeType, and
 * getContactAddresses, which flattens a contact's address rows into one cursor.
 */
package com.zendevan.components.systemcontacts;

import com.zendevan.earthmate.R;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.zendevan.datacore.messaging.Address;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.datacore.messaging.Recipient;
import com.zendevan.datacore.messaging.RecipientFactory;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collection;

import timber.log.Timber;

/**
 * Holds only static helpers; it is declared abstract, so it is never instantiated.
 */
public abstract class ContactUtils
{
    /**
     * Adds one custom-mime data row to an existing raw contact, with the address in both DATA1 and
     * DATA3 and a string resource as DATA2. Returns true only if the batch was applied; any
     * exception is printed and turns into false.
     */
    public static boolean insertContactData( Context context, long rawContactId, String data )
    {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add( ContentProviderOperation
            .newInsert( ContactsContract.Data.CONTENT_URI )
            .withValue( ContactsContract.Data.RAW_CONTACT_ID, rawContactId )
            .withValue( ContactsContract.Data.MIMETYPE, context.getString( R.string.geopro_recipient_content_item_mime ) )
            .withValue( ContactsContract.Data.DATA1, data )
            .withValue( ContactsContract.Data.DATA2, context.getString( R.string.zendevan ) )
            .withValue( ContactsContract.Data.DATA3, data )
            .build() );

        try
        {
            context.getContentResolver().applyBatch( ContactsContract.AUTHORITY, ops );

            return true;
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Each element of rawContactIds must be a Long, or the cast in the loop throws
     * ClassCastException before anything is deleted. Failures from the batch are printed and
     * swallowed, so the caller gets no signal that a delete failed.
     */
    static public void deleteRawContacts( Context context, Collection rawContactIds )
    {
        // An empty collection returns before any resolver call, so no empty batch is sent.
        if( rawContactIds.isEmpty() ) return;

        // Marking the caller as a sync adapter makes the provider remove the raw contacts outright
        // rather than only flag them as deleted.
        Uri rawContactUri = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
            .appendQueryParameter( ContactsContract.CALLER_IS_SYNCADAPTER, "true" )
                                           .build();

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        // Builds one delete operation per id, each matching a single _ID, so three ids give a
        // batch of three operations applied together.
        for(Object raw : rawContactIds)
        {
            Long id = (Long) raw;
            ContentProviderOperation.Builder builder =
                ContentProviderOperation.newDelete( rawContactUri );

            builder.withSelection( ContactsContract.RawContacts._ID + "=?",
                                   new String[]{Long.toString( id )} );
            operations.add( builder.build() );
        }

        try
        {
            context.getContentResolver().applyBatch( ContactsContract.AUTHORITY, operations );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Removes every raw contact of one account in a single delete. A null account, or one missing
     * its name or type, does nothing.
     */
    static public void deleteAccountContacts( Context context, Account account )
    {
        String accountName = account == null ? null : account.name;
        String accountType = account == null ? null : account.type;

        if( accountType != null && accountName != null )
        {
            Uri rawContactUri = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                                                                        .appendQueryParameter(
                                                                            ContactsContract.CALLER_IS_SYNCADAPTER,
                                                                            "true" ).build();

            String[] selectionArgs = new String[]{ accountType, accountName };

            context.getContentResolver().delete( rawContactUri,
                                                 ContactsContract.RawContacts.ACCOUNT_TYPE +
                                                     "= ? AND " +
                                                     ContactsContract.RawContacts.ACCOUNT_NAME +
                                                     "= ?", selectionArgs );
        }
    }

    /**
     * Returns true if the contact already carries the recipient's address. Type 2 recipients are
     * matched against the raw contacts' SYNC1 column. All others are matched against DATA1 of any
     * data row of the contact, so a phone number or email stored under the same contact id counts.
     */
    public static boolean hasAddress( Recipient recipient, ContentResolver contentResolver,
                                      long contactId )
    {
        boolean result = false;
        Cursor cursor = null;

        if( recipient.getType() == 2 )
        {
            cursor = contentResolver.query( ContactsContract.RawContacts.CONTENT_URI,
                                            new String[]{ ContactsContract.RawContacts.SYNC1 },
                                            ContactsContract.RawContacts.SYNC1 + " = ? AND " +
                                                ContactsContract.RawContacts.CONTACT_ID + " = ?",
                                            new String[]{ recipient.getAddress(),
                                                Long.toString( contactId ) },
                                            null );

            // A null cursor or one with no rows leaves result false. The cursor is closed below
            // whichever branch ran.
            if( cursor != null && cursor.moveToFirst() && cursor.getCount() != 0 )
                result = true;
        }
        else
        {
            cursor = contentResolver.query( ContactsContract.RawContactsEntity.CONTENT_URI,
                                            new String[]{ ContactsContract.RawContactsEntity.DATA1 },
                                            ContactsContract.RawContactsEntity.DATA1 + " = ? AND " +
                                                ContactsContract.RawContactsEntity.CONTACT_ID +
                                                " = ?",
                                            new String[]{ recipient.getAddress(),
                                                Long.toString( contactId ) },
                                            null );

            if( cursor != null && cursor.moveToFirst() && cursor.getCount() != 0 )
                result = true;
        }

        if( cursor != null )
            cursor.close();

        return result;
    }

    /**
     * Returns the Contacts URI of the first non-deleted raw contact whose data row has the mime
     * type for the address flags and DATA1 equal to the address label. It returns null when the
     * address is null or nothing matches.
     */
    public static Uri findContactUri( Context context, Address address )
    {
        if( address == null )
            return null;

        String addressMime = getMimeType( address.getFlags() );

        String contactId = null;
        String[] whereParams = { addressMime, address.getLabel() };
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query( ContactsContract.RawContactsEntity.CONTENT_URI,
                                               new String[]{ ContactsContract.RawContactsEntity.CONTACT_ID },
                                               ContactsContract.RawContactsEntity.CONTACT_ID +
                                                   " IS NOT NULL AND "
                                                   + ContactsContract.RawContactsEntity.DELETED +
                                                   " == 0 " +
                                                   "AND (" + ContactsContract.RawContactsEntity
                    .MIMETYPE + "=?) AND " + ContactsContract.RawContactsEntity.DATA1 + "=?",
                                               whereParams,
                                               null );
        if( cursor != null )
        {
            try
            {
                // Only the first row is used. If several contacts hold the same address, the
                // provider's row order decides which one is returned.
                if( cursor.moveToFirst() )
                    contactId = cursor.getString( 0 );
            }
            finally
            {
                cursor.close();
            }
        }

        // The URI is built by appending the id to the contacts URI, so id "42" yields that URI
        // plus "/42".
        if( contactId != null )
            return Uri.parse(
                ContactsContract.Contacts.CONTENT_URI + "/" + contactId );
        else
            return null;
    }

    /**
     * Maps address flags to the mime type under which that address kind is stored: 0 is email, 1
     * is phone, 2 and 1000 to 1002 are the custom profile types. Any other value gives null.
     */
    public static String getMimeType( int addressFlags )
    {
        switch( addressFlags )
        {
            case 2:
                return "vnd.android.cursor.item/vnd.com.zendevan.geopro.account.profile";
            case 1:
                return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
            case 0:
                return ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
            case 1002:
                return "vnd.android.cursor.item/vnd.com.zendevan.geopro.account.profile.facebook";
            case 1001:
                return "vnd.android.cursor.item/vnd.com.zendevan.geopro.account.profile.twitter";
            case 1000:
                return "vnd.android.cursor.item/vnd.com.zendevan.geopro.account.profile.mapshare";
            default:
                return null;
        }
    }

    /**
     * Builds an in-memory cursor with one row per phone, email or custom profile entry of the
     * given contact. Each row repeats the contact's id, lookup key and display name. When the
     * contact cannot be read, the cursor comes back empty rather than null.
     */
    public static Cursor getContactAddresses( Context context, Uri contactUri )
    {
        MatrixCursor cursor = new MatrixCursor(
            new String[]{ "_id", "contact_id", "lookup", "display_name", "data1", "mimetype",
                "data2", "type_label" } );

        Cursor c = null;
        String lookup = null;
        String displayName = null;
        long contactId = 0L;

        try
        {
            String[] projection = new String[]{ ContactsContract.Contacts._ID,
                ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.DISPLAY_NAME,
            };

            // The first query reads the id, lookup key and display name that are copied into every
            // output row.
            c = context.getContentResolver().query( contactUri, projection, null, null, null );

            if( c != null && c.moveToFirst() )
            {
                contactId = c.getLong( c.getColumnIndexOrThrow( ContactsContract.Contacts._ID ) );
                lookup = c.getString(
                    c.getColumnIndexOrThrow( ContactsContract.Contacts.LOOKUP_KEY ) );
                displayName = c.getString(
                    c.getColumnIndexOrThrow( ContactsContract.Contacts.DISPLAY_NAME ) );
            }
            else
                return cursor;

        }
        catch( Exception e )
        {
            e.printStackTrace();
            return cursor;
        }
        finally
        {
            if( c != null )
                c.close();
        }

        try
        {
            String[] dataProjection = new String[]{ ContactsContract.RawContactsEntity.DATA1,
                ContactsContract.RawContactsEntity.DATA2, ContactsContract.RawContactsEntity
                .MIMETYPE
            };

            // This fragment is repeated five times between a leading and a trailing MIMETYPE
            // clause, giving seven placeholders. That count must stay equal to the seven entries
            // of userParams, or the query fails or matches the wrong types.
            String mimeSelection = ContactsContract.RawContactsEntity.MIMETYPE + "=? OR ";

            String selection = ContactsContract.RawContactsEntity.CONTACT_ID + " IS NOT NULL AND "
                + "(" +
                ContactsContract.RawContactsEntity.MIMETYPE + "=? OR " +
                mimeSelection + mimeSelection + mimeSelection + mimeSelection + mimeSelection +
                ContactsContract.RawContactsEntity.MIMETYPE + "=?)" + " AND " +
                ContactsContract.RawContactsEntity.CONTACT_ID + "=" + Long.toString( contactId );

            // The order of these values only has to fill the seven placeholders. Adding a mime
            // type means adding one placeholder to the selection as well.
            String[] userParams = new String[]{
                "vnd.android.cursor.item/vnd.com.zendevan.geopro.account.profile",
                "vnd.android.cursor.item/vnd.com.zendevan.geopro.account.profile.facebook",
                "vnd.android.cursor.item/vnd.com.zendevan.geopro.account.profile.twitter",
                "vnd.android.cursor.item/vnd.com.zendevan.geopro.account.profile.mapshare",
                "vnd.android.cursor.item/vnd.com.zendevan.geopro.account.profile.group",
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
            };

            c = context.getContentResolver().query( ContactsContract.RawContactsEntity.CONTENT_URI,
                                                    dataProjection, selection, userParams, null );

            if( c != null && c.moveToFirst() )
            {
                String data, mime, type, label;
                // Row ids start at 1 and grow only when a row is added. If the second of three
                // data rows throws, the output ids are 1 and 2 with no gap.
                long _id = 1;
                do
                {
                    try
                    {
                        data = c.getString( c.getColumnIndexOrThrow(
                            ContactsContract.RawContactsEntity.DATA1 ) );

                        mime = c.getString( c.getColumnIndexOrThrow(
                            ContactsContract.RawContactsEntity.MIMETYPE ) );

                        type = c.getString( c.getColumnIndexOrThrow(
                            ContactsContract.RawContactsEntity.DATA2 ) );

                        // DATA2 is read as a string and passed with the mime type to
                        // Recipient.getContactTypeLabel, which fills the type_label column.
                        label = Recipient.getContactTypeLabel( context, mime, type );

                        cursor.addRow(
                            new Object[]{ _id, contactId, lookup, displayName, data, mime,
                                type, label } );

                        _id++;

                    }
                    catch( Exception e )
                    {
                    }
                } while( c.moveToNext() );
            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            if( c != null )
                c.close();
        }


        return cursor;
    }

    /**
     * Links a recipient to a system contact and records the link. It returns false without changes
     * when either contacts permission is missing. Checking these permissions is left to the
     * caller.
     */
    public static boolean joinContact( Context context, Recipient recipient,
                                       long contactId, String lookup )
    {
        if( ContextCompat.checkSelfPermission( context, Manifest.permission.READ_CONTACTS ) !=
                PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission( context, Manifest.permission.WRITE_CONTACTS ) !=
                        PackageManager.PERMISSION_GRANTED )
        {
            Timber.d( "Caller responsible for checking permissions" );
            return false;
        }

        Timber.d("Joining %s with contact #%d", recipient.getAddress(), contactId);

        ContentResolver contentResolver = context.getContentResolver();

        //Check for existing address
        if( hasAddress( recipient, contentResolver, contactId ) )
        {
            Timber.d("Contact #%d already has address %s. Canceling.",
                                   contactId, recipient.getAddress());
            return saveRecipient( context, recipient, contactId, lookup );
        }
        // Only type 2 recipients get a custom data row written into the contacts provider. Other
        // types skip straight to saveRecipient.
        if( recipient.getType() == 2 )
        {
            long rawContactId = -1;
            String accountType = null;

            AccountManager manager = AccountManager.get( context );
            Account[] accounts = null;
            Cursor cursor = null;

            try
            {

                // Only the first raw contact of the contact is read. Its id is the target for the
                // data row unless a new raw contact replaces it below.
                cursor =
                    contentResolver.query( ContactsContract.RawContacts.CONTENT_URI,
                                           new String[]{ ContactsContract.RawContacts._ID,
                                               ContactsContract.RawContacts.ACCOUNT_TYPE },
                                           ContactsContract.RawContacts.CONTACT_ID + " = ?",
                                           new String[]{ Long.toString( contactId ) }, null );

                if( cursor != null && cursor.moveToFirst() )
                {
                    rawContactId =
                        cursor.getLong( cursor.getColumnIndexOrThrow(
                            ContactsContract.RawContacts._ID ) );

                    accountType =
                        cursor.getString( cursor.getColumnIndexOrThrow(
                            ContactsContract.RawContacts.ACCOUNT_TYPE ) );
                }
                else
                    return false;
            }
            catch( Exception e )
            {
                e.printStackTrace();
                return false;
            }
            finally
            {
                if( cursor != null && !cursor.isClosed() )
                    cursor.close();
            }

            // A SecurityException leaves accounts null. In that case no raw contact is created and
            // the existing raw contact id is used as it is.
            try
            {
                accounts = manager.getAccountsByType( "com.zendevan.geopro.account" );
            }
            catch( SecurityException e )
            {
            }

            // When the first raw contact belongs to another account type and the app has at least
            // one account, a raw contact under the first such account is created. The id returned
            // by createRawContactForContact becomes the target of the insert.
            boolean notGeopro =  accountType == null ||
                !accountType.equals( "com.zendevan.geopro.account" );
            if( notGeopro && accounts != null && accounts.length >= 1 )
            {
                rawContactId = Recipient.createRawContactForContact( context, contactId,
                                                                     rawContactId, accounts[0] );
            }

            // A failed insert returns false before the database is touched, so the recipient is
            // not marked as linked.
            if( !insertContactData( context.getApplicationContext(), rawContactId,
                                    recipient.getAddress() ) )
                return false;
        }

        boolean success = saveRecipient( context, recipient, contactId, lookup );

        if( !success )
        {
            Timber.d("Contacts were joined, but we were unable to update our database");
        }

        return success;
    }

    /**
     * Recipient ids of zero or below throw IllegalStateException, since the update needs an
     * existing row. A recipient is built from the contact's lookup URI and given the old id, so
     * updateRecipient rewrites that row instead of adding one.
     */
    public static boolean saveRecipient( Context context, Recipient recipient, long contactId,
                                  String lookup )
    {
        if( recipient.getId() <= 0 )
            throw new IllegalStateException();

        Uri lookupUri = ContactsContract.Contacts.getLookupUri( contactId, lookup );
        Recipient rWithContactId =
            new RecipientFactory().createRecipientFromUri( lookupUri, recipient.getAddress() );

        rWithContactId.setId( recipient.getId() );

        MessagesDatabase db = null;
        boolean result = false;

        try
        {
            // The database handle is released in the finally block even when the update throws.
            // Any exception turns into a false result.
            db = MessagesDatabase.openInstance( context );
            db.updateRecipient( rWithContactId );
            result = true;
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            if( db != null )
                db.release();
        }

        return result;
    }
}
