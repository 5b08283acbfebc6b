/*
 * Final concrete form of the account record. Its constructor forwards all nineteen values
 * unchanged to the abstract parent, which owns the fields, equals and hashCode. Its only behavior
 * of its own is a toString that hides the contents of selected values while still showing whether
 * each one is present.
 */
package com.zendevan.components.login;

final class AutoValue_ExploreAccountInfo extends $AutoValue_ExploreAccountInfo {

  public AutoValue_ExploreAccountInfo(
      String accountName,
      String username,
      String password,
      String userFullName,
      Long assignedImei,
      Long standAloneImei,
      int deviceType,
      String syncUrl,
      String accessToken,
      String tokenType,
      String refreshToken,
      String scope,
      String customerGuid,
      String accessTokenExpirationDate,
      String refreshTokenExpirationDate,
      String mfaToken,
      String mfaExpirationDate,
      String userProfileImageUrl,
      String garminConnectFullName) {
    super(
        accountName,
        username,
        password,
        userFullName,
        assignedImei,
        standAloneImei,
        deviceType,
        syncUrl,
        accessToken,
        tokenType,
        refreshToken,
        scope,
        customerGuid,
        accessTokenExpirationDate,
        refreshTokenExpirationDate,
        mfaToken,
        mfaExpirationDate,
        userProfileImageUrl,
        garminConnectFullName);
  }

  /**
   * Seven values (accountName, username, password, userFullName, accessToken, refreshToken,
   * mfaToken) print as a fixed placeholder when non-null and as "null" otherwise, so a password of
   * "abc" never reaches the text. The rest print as-is, since each "x != null ? x : null" yields
   * the same text as x, and deviceType, being an int, always prints its number. Because the method
   * is final, this masking cannot be overridden.
   */
  @Override
  public final String toString() {
    return "ExploreAccountInfo{"
        + "accountName=" + (accountName() != null ? "██" : null) + ", "
        + "username=" + (username() != null ? "██" : null) + ", "
        + "password=" + (password() != null ? "██" : null) + ", "
        + "userFullName=" + (userFullName() != null ? "██" : null) + ", "
        + "assignedImei=" + (assignedImei() != null ? assignedImei() : null) + ", "
        + "standAloneImei=" + (standAloneImei() != null ? standAloneImei() : null) + ", "
        + "deviceType=" + deviceType() + ", "
        + "syncUrl=" + (syncUrl() != null ? syncUrl() : null) + ", "
        + "accessToken=" + (accessToken() != null ? "██" : null) + ", "
        + "tokenType=" + (tokenType() != null ? tokenType() : null) + ", "
        + "refreshToken=" + (refreshToken() != null ? "██" : null) + ", "
        + "scope=" + (scope() != null ? scope() : null) + ", "
        + "customerGuid=" + (customerGuid() != null ? customerGuid() : null) + ", "
        + "accessTokenExpirationDate=" + (accessTokenExpirationDate() != null
        ? accessTokenExpirationDate() : null) + ", "
        + "refreshTokenExpirationDate=" + (refreshTokenExpirationDate() != null
        ? refreshTokenExpirationDate() : null) + ", "
        + "mfaToken=" + (mfaToken() != null ? "██" : null) + ", "
        + "mfaExpirationDate=" + (mfaExpirationDate() != null ? mfaExpirationDate() : null) + ", "
        + "userProfileImageUrl=" + (userProfileImageUrl() != null ? userProfileImageUrl() : null)
        + ", "
        + "garminConnectFullName=" + (garminConnectFullName() != null ? garminConnectFullName() : null)
        + "}";
  }

}
