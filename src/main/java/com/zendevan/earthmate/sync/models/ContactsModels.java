/*
 * Parses a contacts list returned as JSON into contact and address objects and defines the integer
 * codes that address types use. ContactsResponseModel walks the Contacts array and has each
 * ContactModel parse itself, and each contact in turn builds its AddressModel array. Contacts
 * whose sole address has type 3, the team tracking group code, are dropped. A required key missing
 * from any element stops the whole parse with JSONException.
 */
package com.zendevan.earthmate.sync.models;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ContactsModels {

    /**
     * The codes are not declared in numeric order, and -1 marks an unknown type.
     */
    public final static int ADDRESS_TYPE_SMS = 1; // Dest is a cell number
    public final static int ADDRESS_TYPE_EMAIL = 0; // Dest is an email address
    public final static int ADDRESS_TYPE_TEAM_TRACKING_GROUP = 3;
    public final static int ADDRESS_TYPE_INREACH = 2;
    public final static int ADDRESS_TYPE_IMEI = 4;
    public final static int ADDRESS_TYPE_UNKNOWN = -1;

    /**
     * Source-retained and empty, so it only labels int values in source and is absent from
     * compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AddressType {
    }

    public static class ContactsResponseModel extends ModelBase {
        public ArrayList<ContactModel> Contacts;

        @Override
        public void fromJSON(JSONObject json) throws JSONException {
            JSONArray jsonContacts = json.getJSONArray("Contacts");
            // Capacity is the raw count, which can exceed the final size once group-only entries
            // are dropped.
            Contacts = new ArrayList<>(jsonContacts.length());

            for (int i = 0; i < jsonContacts.length(); ++i) {
                JSONObject jsonContact = jsonContacts.getJSONObject(i);

                ContactModel model = new ContactModel();
                model.fromJSON(jsonContact);

                //Filter out entries whose only address is a team tracking group
                AddressModel[] addresses = model.Addresses;
                // The literal 3 equals ADDRESS_TYPE_TEAM_TRACKING_GROUP. A contact with no
                // addresses, or with a group address alongside others, is kept; only a contact
                // with exactly one address of type 3 is dropped.
                if ((1 == addresses.length) && (3 == addresses[0].Type)) {
                    //Not a contact; it is really a team tracking group
                } else {
                    Contacts.add(model);
                }
            }
        }

        @Override
        public String toString() {
            StringBuilder print = new StringBuilder("Contacts:");

            // Requires Contacts to have been set by fromJSON. The output reads "Contacts:"
            // followed by one line per contact, each starting with its index from 0 and a tab.
            int i = 0;
            for (ContactModel contact : this.Contacts) {
                print.append("\n");
                print.append(i++);
                print.append("\t");
                print.append(contact.toString());
            }
            return print.toString();
        }
    }

    public static class ContactModel extends ModelBase {
        public int ID;
        public String FirstName;
        public String LastName;
        public String Organization;
        public AddressModel[] Addresses;

        @Override
        public void fromJSON(JSONObject json) throws JSONException {
            ID = json.getInt("ID");
            // isNull is true for an absent key or a JSON null, so the names and organization may
            // be null, but ID and Addresses are required.
            FirstName = json.isNull("FirstName") ? null : json.getString("FirstName");
            LastName = json.isNull("LastName") ? null : json.getString("LastName");
            Organization = json.isNull("Organization") ? null : json.getString("Organization");

            JSONArray jsonAddresses = json.getJSONArray("Addresses");
            Addresses = new AddressModel[jsonAddresses.length()];
            for (int i = 0; i < jsonAddresses.length(); ++i) {
                JSONObject jsonAddress = jsonAddresses.getJSONObject(i);
                Addresses[i] = new AddressModel();
                Addresses[i].fromJSON(jsonAddress);
            }
        }

        /**
         * "Ann" and "Lee" give "Ann Lee", and null with "Lee" gives "Lee". When both names are
         * null the result is the four-letter text "null", not a null reference.
         */
        public String getName() {
            final String UNNAMED = "null";
            if ((FirstName == null) && (LastName == null))
                return UNNAMED;
            if (FirstName == null)
                return LastName;
            if (LastName == null)
                return FirstName;

            return FirstName + " " + LastName;
        }

        @Override
        public String toString() {
            return "ContactModel [ID=" + ID + ", FirstName=" + FirstName
                    + ", LastName=" + LastName + ", Organization=" + Organization
                    + ", Addresses=" + Arrays.toString(Addresses) + "]";
        }

    }

    public static class AddressModel extends ModelBase {
        public int Type;
        public int ID;
        public String Address;

        public AddressModel() {
        }

        /**
         * Builds an address without JSON. The no-argument constructor leaves Type and ID at 0 and
         * Address null until fromJSON fills them.
         */
        public AddressModel(int type, int id, String address) {
            Type = type;
            ID = id;
            Address = address;
        }

        @Override
        public void fromJSON(JSONObject json) throws JSONException {
            ID = json.getInt("ID");
            Type = json.getInt("Type");
            Address = json.isNull("Address") ? null : json.getString("Address");
        }

        @Override
        public String toString() {
            return "AddressModel [ID=" + ID + ", Type=" + Type + ", Address="
                    + Address + "]";
        }
    }
}
