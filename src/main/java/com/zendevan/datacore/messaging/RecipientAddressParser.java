package com.zendevan.datacore.messaging;

import android.util.Patterns;

import app.account.sync.ContactMimeTypes;

/**
 * Tells which kind of recipient an address is: an e-mail address, an SMS number, an inReach
 * account, the team tracking group, a social network (MapShare, Facebook, Twitter, under the
 * names in ContactMimeTypes) or one of the reserved placeholder addresses that Recipient swaps in
 * (emergency, server, encrypted). The flags passed with an address are Recipient's FLAG_* values.
 */
public class RecipientAddressParser {

  /**
   * Answers whether team tracking is on for the current device and whether recipients are limited
   * to the reserved ones.
   */
  public interface TeamTrackingRecipientChecker {
    boolean isTeamTrackingEnabled();

    boolean isRecipientRestricted();
  }

  /**
   * Used where no device configuration is at hand: team tracking off, recipients not restricted.
   */
  public static class DefaultAddressLookup implements TeamTrackingRecipientChecker {
    @Override
    public boolean isTeamTrackingEnabled() {
      return false;
    }

    @Override
    public boolean isRecipientRestricted() {
      return false;
    }
  }

  static final String MIME_GEOPRO = "vnd.android.cursor.item/vnd.com.zendevan.geopro.account.profile";
  static final String MIME_GEOPRO_GROUP = MIME_GEOPRO + ".group";
  static final String LABEL_GEOPRO = "inReach";
  static final String TEAM_ADDRESS = "Team";

  private static final int SMS_MIN_DIGITS = 7;
  private static final int SMS_MAX_DIGITS = 15;

  private final TeamTrackingRecipientChecker m_checker;

  public RecipientAddressParser(TeamTrackingRecipientChecker checker) {
    m_checker = checker;
  }

  /**
   * The kind of one recipient address and how it is written for storage and display.
   */
  public static class RecipientType {
    private final int m_type;
    private final String m_address;

    RecipientType(int type, String address) {
      m_type = type;
      m_address = address;
    }

    public int getType() {
      return m_type;
    }

    public boolean isEmergency() {
      return m_type == Recipient.TYPE_GEOS || m_type == Recipient.TYPE_GEOS_EXPIRED;
    }

    /**
     * SMS numbers are stored as digits only; other addresses as given, without outer spaces.
     */
    public String formatAddress(String address) {
      if (address == null) {
        return null;
      }
      if (m_type == Recipient.TYPE_SMS) {
        return SmsRecipient.digitsOf(address);
      }
      return address.trim();
    }

    public String formatDisplayAddress(String address) {
      switch (m_type) {
        case Recipient.TYPE_SERVER_ONLY:
          return Recipient.SERVER_ONLY_RECIPIENT_NAME;
        case Recipient.TYPE_ENCRYPTED:
          return Recipient.ENCRYPTED_RECIPIENT_NAME;
        case Recipient.TYPE_UNKNOWN_ENCRYPTED:
          return Recipient.UNKNOWN_ENCRYPTED_RECIPIENT_NAME;
        case Recipient.TYPE_SMS:
          return getInternationalAddress();
        default:
          return address;
      }
    }

    /**
     * No address kind here has a shorter form for old firmware.
     */
    public String getShortAddress() {
      return null;
    }

    /**
     * The reserved codes of the emergency and server recipients; every other address has none
     * until the device assigns one.
     */
    public int getAddressCode() {
      if (isEmergency()) {
        return 1;
      }
      if (m_type == Recipient.TYPE_SERVER_ONLY) {
        return 0;
      }
      return Recipient.UNKNOWN_ADDRESS_CODE;
    }

    /**
     * An SMS number with a leading "+"; a ten digit number written without "+" is taken as North
     * American (+1).
     */
    public String getInternationalAddress() {
      if (m_type != Recipient.TYPE_SMS) {
        return formatAddress(m_address);
      }
      String digits = SmsRecipient.digitsOf(m_address);
      if (digits.length() == Recipient.SMS_DIGITS_EQUIVALENCE && !m_address.trim().startsWith("+")) {
        digits = "1" + digits;
      }
      return "+" + digits;
    }
  }

  /**
   * Rules for phone numbers: digits with optional "+", spaces, dashes, dots and brackets.
   */
  public static final class SmsRecipient {
    private SmsRecipient() {
    }

    /**
     * True when the address holds anything a phone number can't, so it is not meant as SMS.
     */
    public static boolean isNotSmsAddress(String address) {
      if (address == null || address.trim().isEmpty()) {
        return true;
      }
      return !address.trim().matches("\\+?[0-9 ()\\-.]+");
    }

    public static boolean isValid(String address) {
      if (isNotSmsAddress(address)) {
        return false;
      }
      int count = digitsOf(address).length();
      return count >= SMS_MIN_DIGITS && count <= SMS_MAX_DIGITS;
    }

    static String digitsOf(String address) {
      return address.replaceAll("[^0-9]", "");
    }
  }

  /**
   * Finds the kind of an address, or null when it is none that can be messaged.
   */
  public RecipientType findRecipientType(String address, int flags) {
    if (address == null) {
      return null;
    }
    String trimmed = address.trim();
    RecipientType reserved = findReservedType(trimmed);
    if (reserved != null) {
      return reserved;
    }
    if (m_checker != null && m_checker.isRecipientRestricted()) {
      return null;
    }
    RecipientType social = findSocialType(trimmed);
    if (social != null) {
      return social;
    }
    if (Patterns.EMAIL_ADDRESS.matcher(trimmed).matches()) {
      return new RecipientType(Recipient.TYPE_EMAIL, trimmed);
    }
    if (SmsRecipient.isValid(trimmed)) {
      return new RecipientType(Recipient.TYPE_SMS, trimmed);
    }
    if (TEAM_ADDRESS.equals(trimmed)) {
      return new RecipientType(Recipient.TYPE_GROUP, trimmed);
    }
    if (flags == Recipient.FLAG_FROM_DB) {
      // A stored address stays readable even when it is of no kind known here.
      return new RecipientType(Recipient.TYPE_UNKNOWN_ADDRESS, trimmed);
    }
    return null;
  }

  /**
   * Like findRecipientType, but a contact data label (an inReach account or the team group) names
   * the kind.
   */
  public RecipientType findRecipientTypeForLabel(String typeLabel, String address, int flags) {
    if (MIME_GEOPRO_GROUP.equals(typeLabel)) {
      if (address == null || (m_checker != null && !m_checker.isTeamTrackingEnabled())) {
        return null;
      }
      return new RecipientType(Recipient.TYPE_GROUP, address.trim());
    }
    RecipientType type = findRecipientType(address, flags);
    if (type != null && (MIME_GEOPRO.equals(typeLabel) || LABEL_GEOPRO.equals(typeLabel))
        && type.getType() == Recipient.TYPE_EMAIL) {
      return new RecipientType(Recipient.TYPE_GEOPRO, address.trim());
    }
    return type;
  }

  private static RecipientType findSocialType(String address) {
    if (ContactMimeTypes.MAPSHARE_CONTACT_ADDRESS.equals(address)) {
      return new RecipientType(Recipient.TYPE_MAPSHARE, address);
    }
    if (ContactMimeTypes.FACEBOOK_CONTACT_ADDRESS.equals(address)) {
      return new RecipientType(Recipient.TYPE_FACEBOOK, address);
    }
    if (ContactMimeTypes.TWITTER_CONTACT_ADDRESS.equals(address)) {
      return new RecipientType(Recipient.TYPE_TWITTER, address);
    }
    return null;
  }

  private static RecipientType findReservedType(String address) {
    if (Recipient.ADDRESS_GEOS.equals(address)) {
      return new RecipientType(Recipient.TYPE_GEOS, address);
    }
    if (Recipient.ADDRESS_GEOS_EXPIRED.equals(address)) {
      return new RecipientType(Recipient.TYPE_GEOS_EXPIRED, address);
    }
    if (Recipient.ADDRESS_SERVER_ONLY.equals(address)) {
      return new RecipientType(Recipient.TYPE_SERVER_ONLY, address);
    }
    if (Recipient.ADDRESS_UNKNOWN_ENCRYPTED.equals(address)) {
      return new RecipientType(Recipient.TYPE_UNKNOWN_ENCRYPTED, address);
    }
    if (address.matches("__encrypted[0-9]*__")) {
      return new RecipientType(Recipient.TYPE_ENCRYPTED, address);
    }
    return null;
  }

  /**
   * Parses an address that must be valid.
   *
   * @throws IllegalArgumentException if it is not
   */
  public RecipientType parse(String address, int flags) {
    RecipientType type = findRecipientType(address, flags);
    if (type == null) {
      throw new IllegalArgumentException("Given address is not well formed");
    }
    return type;
  }

  public boolean isValid(CharSequence address) {
    return address != null && findRecipientType(address.toString(), Recipient.FLAG_NONE) != null;
  }

  public boolean isValidAddress(String address) {
    return isValid(address);
  }
}
