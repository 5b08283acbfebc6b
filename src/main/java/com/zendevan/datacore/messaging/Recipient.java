/*
 * Models a single message recipient. The constructor normalises the address and asks a
 * RecipientAddressParser for a recipient type; that type then formats the stored address, supplies
 * the short address and answers the type and emergency checks. After construction,
 * resolveAddressCode assigns a numeric address code: a fixed code for geos and server-only
 * recipients, otherwise the database value, and failing that the temp table, trying SMS variants
 * with and without a leading 1. Static helpers work with the Android contacts provider. One copies
 * a raw contact's name into a new raw contact kept aggregated with it; another turns a data row's
 * MIME type and type code into a label.
 */
package com.zendevan.datacore.messaging;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.AggregationExceptions;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("unused")
public class Recipient implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Thrown by the constructor when the parser rejects an address that is treated as SMS. It
	 * extends IllegalArgumentException, so handlers for that type catch both failures.
	 */
	public static class InvalidSmsFormatException extends IllegalArgumentException {
		private static final long serialVersionUID = 1L;

		public InvalidSmsFormatException(String err) {
			super(err);
		}
	}
	
	/**
	 * Sentinel meaning no code is known yet; m_addressCode starts with it, and the lookup methods
	 * return it when nothing matches.
	 */
	public static final int UNKNOWN_ADDRESS_CODE = -1;

	public static final int TYPE_EMAIL = 1;
	public static final int TYPE_SMS = 0;
	public static final int TYPE_GEOPRO = 2;
	public static final int TYPE_FACEBOOK = 3;// Social contact
	public static final int TYPE_TWITTER = 4;// Social contact
	public static final int TYPE_MAPSHARE = 5;// Social contact
	public static final int TYPE_GEOS = 6;
	public static final int TYPE_GEOS_EXPIRED = 7;
	public static final int TYPE_SERVER_ONLY = 8;
	public static final int TYPE_GROUP = 9;
	public static final int TYPE_ENCRYPTED = 10;
	public static final int TYPE_UNKNOWN_ENCRYPTED = 11;
	public static final int TYPE_BOAT_US = 12;
	public static final int TYPE_UNKNOWN_ADDRESS = 13;
	
	public static final int FLAG_NONE = 0;
	public static final int FLAG_EMERGENCY = 1;
	public static final int FLAG_EMERGENCY_EXPIRED = 2;
	public static final int FLAG_SERVER_ONLY = 3;
	public static final int FLAG_FROM_DB = 4;
	public static final int FLAG_ENCRYPTED = 5;
	public static final int FLAG_UNKNOWN_ENCRYPTED = 6;
	
	/**
	 * Reserved placeholder addresses that the constructor substitutes for certain types and
	 * refuses as ordinary input.
	 */
	static final String ADDRESS_ENCRYPTED = "__encrypted__";
	public static final String FORMAT_ENCRYPTED_ADDRESS = "__encrypted%1$d__";
	static final String ADDRESS_UNKNOWN_ENCRYPTED = "__unknown_encrypted__";
	static final String ADDRESS_GEOS = "__geos__";
	static final String ADDRESS_GEOS_EXPIRED = "__geos_expired__";
	static final String ADDRESS_SERVER_ONLY = "__server__";
	public static final String ENCRYPTED_RECIPIENT_NAME = "Message";
	public static final String UNKNOWN_ENCRYPTED_RECIPIENT_NAME = "Message";
	public static final String SERVER_ONLY_RECIPIENT_NAME = "Web Portal";
	
	public static final long UNKNOWN_ID = -1;
	public static final int SMS_DIGITS_EQUIVALENCE = 10;
	public static final String TYPE_LABEL = "type_label";
	
	private static final int PINPOINT_SERVER_ONLY_ADDRESS = 0;
	private static final int PINPOINT_EMERGENCY_ADDRESS = 1;
	private static final String GEOPRO_DISPLAY_TYPE = "inReach";
	
	private String m_contactUriString;
	private String m_address;
	/**
	 * Stays UNKNOWN_ID until setId is called.
	 */
	private long m_id = UNKNOWN_ID;
	/**
	 * Set once in the constructor; the constructor throws before construction completes if the
	 * parser finds no type.
	 */
	private final RecipientAddressParser.RecipientType m_recipientType;
	private int m_addressCode = UNKNOWN_ADDRESS_CODE;
	private String m_shortAddress;
	
	/**
	 * Dynamic codes run from 3 to 255 inclusive, as checked by isDynamicAddress.
	 */
	public static final int AC_MinDynamicAddress = 3; // 1: reserved for GEOS
	public static final int AC_MaxDynamicAddress = 255;
	public static final int GROUP_MESSAGE_RESERVE_SIZE = 22;
	
	public Recipient(Uri contactUri, String address, RecipientAddressParser addressParser) {
		// Defaults to TYPE_SMS with no type label.
		this(contactUri, address, TYPE_SMS, null, addressParser);
	}

	public Recipient(Uri contactUri, String address, int type, String typeLabel, RecipientAddressParser addressParser) {
			// Each check below either forces a reserved placeholder address for a given type, or
			// rejects that placeholder supplied as an address under any other type except
			// TYPE_TWITTER.
			if (type == TYPE_FACEBOOK) {
				address = Recipient.ADDRESS_SERVER_ONLY;
			} else if (address != null && address.equals(Recipient.ADDRESS_SERVER_ONLY) && type != TYPE_TWITTER) {
				throw new IllegalArgumentException("Given address is not well formed");
			}
			// The emergency identifier string is also rewritten: with type TYPE_SMS it becomes
			// TYPE_EMAIL with the geos placeholder address.
			if (type == TYPE_EMAIL || (address != null && address.equals("com.zendevan.emergency") )) {
				type = TYPE_EMAIL;
				address = Recipient.ADDRESS_GEOS;
			} else if (address != null && address.equals(Recipient.ADDRESS_GEOS) && type != TYPE_TWITTER) {
				throw new IllegalArgumentException("Given address is not well formed");
			}
			if (type == TYPE_MAPSHARE) {
				address = Recipient.ADDRESS_ENCRYPTED;
			} else if (address != null && address.equals(Recipient.ADDRESS_ENCRYPTED) && type != TYPE_TWITTER) {
				throw new IllegalArgumentException("Given address is not well formed");
			}
			if (type == FLAG_UNKNOWN_ENCRYPTED) {
				address = Recipient.ADDRESS_UNKNOWN_ENCRYPTED;
			} else if (address != null && address.equals(Recipient.ADDRESS_UNKNOWN_ENCRYPTED) && type != TYPE_TWITTER) {
				throw new IllegalArgumentException("Given address is not well formed");
			}
			if (type == TYPE_GEOPRO) {
				address = Recipient.ADDRESS_GEOS_EXPIRED;
			} else if (address != null && address.equals(Recipient.ADDRESS_GEOS_EXPIRED) && type != TYPE_TWITTER) {
				throw new IllegalArgumentException("Given address is not well formed");
			}
		
		RecipientAddressParser.RecipientType
		recipientType = null;
		// With a label the parser matches by label first; without one it uses only the address and
		// type code.
		if (typeLabel == null) {
			recipientType = addressParser.findRecipientType(address, type);
		} else {
			recipientType = addressParser.findRecipientTypeForLabel(typeLabel, address, type);
		}
		// A null type means the address was rejected. The exception class depends on whether the
		// address is judged not to be SMS, so callers can report SMS formatting errors separately.
		if (recipientType == null) {
			if (RecipientAddressParser.SmsRecipient.isNotSmsAddress(address)) {
				throw new IllegalArgumentException("Given address is not well formed");
			} else {
				throw new InvalidSmsFormatException("Given SMS address is not well formed");
			}
		} else {
			m_recipientType = recipientType;
		}
		// The contact URI is kept as a string, since the stored field must serialize with this
		// object.
		setContactUri(contactUri);
		// The stored address is the type's formatted form, and database lookups later use that
		// form; the short address is read from the type after formatting.
		m_address = m_recipientType.formatAddress(address);
		m_shortAddress = m_recipientType.getShortAddress();
	}
	
	/**
	 * Reads the structured-name row of rawContactIdBase. If it exists, creates a new raw contact
	 * under the given account and contact id, then in one batch adds that name to it and asks the
	 * aggregator to keep it with the base raw contact. Returns the new raw contact id, or -1 if no
	 * name row exists or any step throws.
	 */
	public static long createRawContactForContact(Context contextForApp,
			long contactId, long rawContactIdBase, Account account) {
		Cursor cursor = null;
		long newRawContactId = -1;
		ContentProviderOperation contentProviderOperation;
		try {
			cursor = contextForApp.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI,
					new String[] { Data.DATA1 },
					ContactsContract.Data.RAW_CONTACT_ID + " = ? AND "
	                        + ContactsContract.Data.MIMETYPE
	                        + " = ?",
	                new String[] { Long.toString(rawContactIdBase), StructuredName.CONTENT_ITEM_TYPE }, null);
			if (cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndexOrThrow(android.provider.ContactsContract.CommonDataKinds.StructuredName.DATA1);
				String name = cursor.getString(columnIndex);

					ContentValues contentValues = new ContentValues();
					contentValues.put(ContactsContract.RawContacts.ACCOUNT_TYPE, account.type);
					contentValues.put(ContactsContract.RawContacts.ACCOUNT_NAME, account.name);
					contentValues.put(ContactsContract.RawContacts.CONTACT_ID, Long.valueOf(contactId));
					// The new raw contact is inserted on its own, outside the batch, because both
					// batched operations need its id; parseId reads it from the end of the
					// returned URI.
					newRawContactId = ContentUris.parseId(contextForApp.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, contentValues ));
					
					ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

					contentProviderOperation = ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValue(ContactsContract.Data.RAW_CONTACT_ID, Long.valueOf(newRawContactId) )
							.withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
							.withValue(StructuredName.DATA1, name)
							.build();
					operationList.add(contentProviderOperation);

					// An update on AggregationExceptions is how the contacts provider records an
					// aggregation rule; TYPE_KEEP_TOGETHER keeps both raw contacts in one
					// aggregate contact.
					contentProviderOperation = ContentProviderOperation.newUpdate(ContactsContract.AggregationExceptions.CONTENT_URI)
							.withValue(ContactsContract.AggregationExceptions.RAW_CONTACT_ID1, Long.valueOf(newRawContactId))
							.withValue(AggregationExceptions.RAW_CONTACT_ID2, Long.valueOf(rawContactIdBase))
							.withValue(AggregationExceptions.TYPE, AggregationExceptions.TYPE_KEEP_TOGETHER)
							.build();
					operationList.add(contentProviderOperation);
					
					contextForApp.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
			}
		} catch (Exception e) {
			e.printStackTrace();
			newRawContactId = -1;
		} finally {
			// The cursor is closed on every path, including the exception path.
			if (cursor != null && !cursor.isClosed()) { 
					cursor.close(); 
					cursor = null;
			}
		}
		return newRawContactId;
	}
	
	/**
	 * Passes a code through only when it is dynamic: for example, 3 and 255 come back unchanged,
	 * while 2 and 256 give -1.
	 */
	public static int checkDynamicAddress(int addressCode) {
		if (Recipient.isDynamicAddress(addressCode))
			return addressCode;
		return -1;
	}
	
	/**
	 * Returns null for a null MIME type, an unknown MIME type, a null type string or a non-numeric
	 * one. Email and phone rows use the platform's localized label for the parsed type code, with
	 * an empty custom label.
	 */
	public static String getContactTypeLabel(Context contextForApp, String mimeType, String typeStr) {
		String label = null;
		if (mimeType == null) {
			return null;
		}
		Resources resources = contextForApp.getResources();
		try {
			if (mimeType.equals(Email.CONTENT_ITEM_TYPE)) {
				if (typeStr != null) {
					label = Email.getTypeLabel(resources, Integer.parseInt(typeStr), "").toString();
				}
			} else if (mimeType.equals(Phone.CONTENT_ITEM_TYPE)) {
				if (typeStr != null) {
					label = Phone.getTypeLabel(resources, Integer.parseInt(typeStr), "").toString();
				}
			} else if (mimeType.equals("vnd.android.cursor.item/vnd.com.zendevan.geopro.account.profile")) {
				label = GEOPRO_DISPLAY_TYPE;
			}
		} catch (NumberFormatException nfe) {}//number format exception means just return null for type label
		return label;
	}

	public static boolean isDynamicAddress(int addressCode) {
		return addressCode >= AC_MinDynamicAddress && addressCode <= AC_MaxDynamicAddress;
	}
	
	public boolean isBoatUs() {
		return m_recipientType.getType() == TYPE_BOAT_US;
	}

	/**
	 * Geos recipients get code 1 and server-only recipients get 0. Others take the database value
	 * for this address and contact, and only that path can still be -1 and fall back to
	 * lookupAddressCode.
	 */
	public void resolveAddressCode(MessagesDatabase db, Long contactId) {
		if (isGeos()) {
			m_addressCode = 1;
		} else if (isServerOnly()) {
			m_addressCode = 0;
		} else {
			m_addressCode = db.getAddressCodeByValue(m_address, contactId);
		}
		if (m_addressCode == UNKNOWN_ADDRESS_CODE) {
			m_addressCode = lookupAddressCode(db);
		}
	}
	
	public String getAddress() {
		return m_address;
	}

	public int getAddressCode() {
		return m_addressCode;
	}
	
	public Uri getContactUri() {
		// A new Uri is parsed from the stored string on every call.
		if (m_contactUriString == null) {
			return null;
		} else {
			return Uri.parse(m_contactUriString);
		}
	}

	/**
	 * Looks the contact up through its lookup URI and returns the display name from the first row.
	 * Returns null when there is no contact URI, no match, an empty cursor or any exception.
	 */
	public String getContactDisplayName(Context contextForApp) {
		try {
			if (getContactUri() != null && contextForApp.getContentResolver() != null) {
				Uri contactLookupUri = ContactsContract.Contacts.lookupContact(contextForApp.getContentResolver(), getContactUri());
				if (contactLookupUri != null) {
					Cursor contactCursor = contextForApp.getContentResolver().query(contactLookupUri, new String[]{Contacts.DISPLAY_NAME}, null, null, null);
					if (contactCursor != null) {
						try {
							if (contactCursor.moveToFirst()) {
								int columnIndex = contactCursor.getColumnIndexOrThrow(android.provider.ContactsContract.Contacts.DISPLAY_NAME);
								String name = contactCursor.getString(columnIndex);
								return name;
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// The finally block closes the cursor even when the name is returned
							// from inside the try.
							contactCursor.close();
							contactCursor = null;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public String getDisplayAddress() {
		// Falls back to the raw stored address when no recipient type is present.
		return m_recipientType != null? m_recipientType.formatDisplayAddress(m_address): m_address;
	}

	public long getId() {
		return m_id;
	}
	
	public String getShortAddress() {
		return m_shortAddress;
	}
	
	/**
	 * Tries the temp table with the exact address, then, for SMS only, with the leading 1 toggled.
	 * For example, 5551234567 (10 digits, no leading 1) is retried as 15551234567, and 15551234567
	 * is retried as 5551234567. A null db gives -1; an exception is logged, and the last code
	 * obtained is returned.
	 */
	public final int lookupAddressCode(MessagesDatabase db) {
		int addressCode = UNKNOWN_ADDRESS_CODE;
		if (db != null) {
			try {
				addressCode = db.getTempAddressCode(m_address);
				if (addressCode == UNKNOWN_ADDRESS_CODE) {
					if (getType() == TYPE_SMS) {
						if (m_address.length() == 10 && m_address.charAt(0) != '1') {
							addressCode = db.getTempAddressCode("1" + m_address);
						} else if (m_address.length() == 11 && m_address.charAt(0) == '1') {
							addressCode = db.getTempAddressCode(m_address.substring(1));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return addressCode;
	}
	
	public int getType() {
		return m_recipientType.getType();
	}

	public boolean hasShortAddress() {
		// True only for a non-null, non-empty short address.
		return	!(	m_shortAddress == null ||
					m_shortAddress.length() == 0);
	}
	
	public boolean isGeos() {
		if (m_recipientType == null)
			return false;
		int type = m_recipientType.getType();
		// Both current and expired geos types count as geos.
		return (type == TYPE_GEOS || type == TYPE_GEOS_EXPIRED);
	}
	
	public boolean isEmergency() {
		if (m_recipientType == null)
			return false;
		return m_recipientType.isEmergency();
	}
	
	public final boolean isServerOnly() {
		return (m_recipientType != null && m_recipientType.getType() == TYPE_SERVER_ONLY);
	}
	
	public boolean isSocialType() {
		if (m_recipientType == null)
			return false;
		int type = m_recipientType.getType();
		// Facebook, Twitter and MapShare types are the social ones.
		return (type == TYPE_FACEBOOK || type == TYPE_TWITTER || type == TYPE_MAPSHARE);
	}
	
	public final void setContactUri(Uri contactUri) {
		if (contactUri == null) {
			m_contactUriString = null;
		} else {
			m_contactUriString = contactUri.toString();
		}
	}
	
	public void setAddressCode(int addressCode) {
		m_addressCode = addressCode;
	}

	public void setId(long id) {
		m_id = id;
	}
}
