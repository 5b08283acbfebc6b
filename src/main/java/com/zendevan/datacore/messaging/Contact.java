/*
 * Holds one synced contact and is filled only through the nested Builder, which writes into a
 * single Contact and hands that same object back from build. Fields travel through a Parcel in one
 * fixed order, which writeToParcel and CREATOR must share. getPhone and getHomePhone fall back
 * between the single stored phone and the numbers kept by kind.
 */
package com.zendevan.datacore.messaging;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One contact synced from the account (a row of the synced_contacts table). Built with
 * {@link #builder()}; Parcelable so it can travel in an Intent.
 */
public class Contact implements Parcelable {
  /**
   * Reads fields in exactly the order writeToParcel writes them: account imei as a long, contact
   * id as an int, mod date as a long, then twelve strings. Adding, removing or reordering a field
   * on one side alone shifts every later value.
   */
  public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {
    @Override
    public Contact createFromParcel(Parcel in) {
      Contact contact = new Contact();
      contact.m_accountImei = in.readLong();
      contact.m_contactId = in.readInt();
      contact.m_modDate = in.readLong();
      contact.m_firstName = in.readString();
      contact.m_lastName = in.readString();
      contact.m_organization = in.readString();
      contact.m_email = in.readString();
      contact.m_imei = in.readString();
      contact.m_phone = in.readString();
      contact.m_team = in.readString();
      contact.m_inreach = in.readString();
      contact.m_homeNumber = in.readString();
      contact.m_workNumber = in.readString();
      contact.m_mobileNumber = in.readString();
      contact.m_otherNumber = in.readString();
      return contact;
    }

    @Override
    public Contact[] newArray(int size) {
      return new Contact[size];
    }
  };

  private long m_accountImei;
  private int m_contactId;
  private long m_modDate;
  private String m_firstName;
  private String m_lastName;
  private String m_organization;
  private String m_email;
  private String m_imei;
  private String m_phone;
  private String m_team;
  private String m_inreach;
  private String m_homeNumber;
  private String m_workNumber;
  private String m_mobileNumber;
  private String m_otherNumber;

  /**
   * Private, so instances come only from the Builder or from CREATOR; unset fields stay 0 or null.
   */
  private Contact() {
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeLong(m_accountImei);
    out.writeInt(m_contactId);
    out.writeLong(m_modDate);
    out.writeString(m_firstName);
    out.writeString(m_lastName);
    out.writeString(m_organization);
    out.writeString(m_email);
    out.writeString(m_imei);
    out.writeString(m_phone);
    out.writeString(m_team);
    out.writeString(m_inreach);
    out.writeString(m_homeNumber);
    out.writeString(m_workNumber);
    out.writeString(m_mobileNumber);
    out.writeString(m_otherNumber);
  }

  /**
   * 0 tells the Parcel machinery that no file descriptors are written.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  public static Builder builder() {
    return new Builder();
  }

  public long getAccountImei() {
    return m_accountImei;
  }

  public int getContactId() {
    return m_contactId;
  }

  public long getModDate() {
    return m_modDate;
  }

  public String getFirstName() {
    return m_firstName;
  }

  public String getLastName() {
    return m_lastName;
  }

  public String getOrganization() {
    return m_organization;
  }

  public String getEmail() {
    return m_email;
  }

  public String getImei() {
    return m_imei;
  }

  /**
   * The stored phone; a contact built from a sync answer has its numbers by kind instead, and the
   * first of mobile, home, work and other stands for it.
   */
  public String getPhone() {
    // A stored phone always wins, even when numbers by kind are also set.
    if (m_phone != null) {
      return m_phone;
    }
    // Fallback order is mobile, home, work, then other. With phone and mobile null and home "555",
    // "555" is returned; with all five null the result is null.
    for (String number : new String[] {m_mobileNumber, m_homeNumber, m_workNumber, m_otherNumber}) {
      if (number != null) {
        return number;
      }
    }
    return null;
  }

  public String getTeam() {
    return m_team;
  }

  public String getInreach() {
    return m_inreach;
  }

  /**
   * Returns the same field as getInreach.
   */
  public String getInReachAddress() {
    return m_inreach;
  }

  /**
   * The e-mail address the contacts list shows and compares with the user's own address.
   */
  public String getAddress() {
    return m_email;
  }

  public String getHomePhone() {
    // Prefers the home number and falls back only to the stored phone, never to the mobile, work
    // or other numbers.
    return m_homeNumber != null ? m_homeNumber : m_phone;
  }

  public String getWorkPhone() {
    return m_workNumber;
  }

  public static final class Builder {
    /**
     * Every setter writes into this one instance, so build returns the same object each time, and
     * setters called after build still change that object.
     */
    private final Contact m_contact = new Contact();

    public Builder accountImei(long accountImei) {
      m_contact.m_accountImei = accountImei;
      return this;
    }

    public Builder contactId(int contactId) {
      m_contact.m_contactId = contactId;
      return this;
    }

    public Builder modDate(long modDate) {
      m_contact.m_modDate = modDate;
      return this;
    }

    public Builder firstName(String firstName) {
      m_contact.m_firstName = firstName;
      return this;
    }

    public Builder lastName(String lastName) {
      m_contact.m_lastName = lastName;
      return this;
    }

    public Builder organization(String organization) {
      m_contact.m_organization = organization;
      return this;
    }

    public Builder email(String email) {
      m_contact.m_email = email;
      return this;
    }

    public Builder imei(String imei) {
      m_contact.m_imei = imei;
      return this;
    }

    public Builder phone(String phone) {
      m_contact.m_phone = phone;
      return this;
    }

    public Builder team(String team) {
      m_contact.m_team = team;
      return this;
    }

    public Builder inreach(String inreach) {
      m_contact.m_inreach = inreach;
      return this;
    }

    public Builder syncTime(long syncTime) {
      // Same field as modDate, so whichever of the two is called last sets the value.
      return modDate(syncTime);
    }

    public Builder homeNumber(String homeNumber) {
      m_contact.m_homeNumber = homeNumber;
      return this;
    }

    public Builder workNumber(String workNumber) {
      m_contact.m_workNumber = workNumber;
      return this;
    }

    public Builder mobileNumber(String mobileNumber) {
      m_contact.m_mobileNumber = mobileNumber;
      return this;
    }

    public Builder otherNumber(String otherNumber) {
      m_contact.m_otherNumber = otherNumber;
      return this;
    }

    public Contact build() {
      // No field is checked here; a Contact built without setters keeps 0 for its numbers and null
      // for its strings.
      return m_contact;
    }
  }
}
