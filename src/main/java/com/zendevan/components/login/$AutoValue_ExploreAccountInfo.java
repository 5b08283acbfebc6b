/*
 * Holds one immutable account record of nineteen values (names, credentials, device identifiers, a
 * sync URL, token data and MFA data) and gives it value semantics. The constructor stores each
 * argument as passed into a final field, and each accessor returns its field. equals, hashCode and
 * toString all walk the same nineteen values in the same order. The nested Builder gathers values
 * through chained setters, and its build method creates the concrete subclass, refusing only when
 * deviceType was never set. Being abstract, the class is only instantiated through a subclass.
 */
package com.zendevan.components.login;

abstract class $AutoValue_ExploreAccountInfo extends ExploreAccountInfo {

  private final String accountName;

  private final String username;

  private final String password;

  private final String userFullName;

  /**
   * Boxed Long, so an IMEI may be absent (null); equals and hashCode treat null as a value of its
   * own rather than failing on it.
   */
  private final Long assignedImei;

  private final Long standAloneImei;

  /**
   * Primitive int, the one field that can never be null; the Builder tracks whether it was set,
   * and build refuses to proceed otherwise.
   */
  private final int deviceType;

  private final String syncUrl;

  private final String accessToken;

  private final String tokenType;

  private final String refreshToken;

  private final String scope;

  private final String customerGuid;

  /**
   * Expiry values are kept as plain strings, so equals compares their text exactly, and nothing
   * here parses or checks them as dates.
   */
  private final String accessTokenExpirationDate;

  private final String refreshTokenExpirationDate;

  private final String mfaToken;

  private final String mfaExpirationDate;

  private final String userProfileImageUrl;

  private final String garminConnectFullName;

  /**
   * Performs no validation: every reference argument may be null and is stored as given. The only
   * required-value check shown lives in Builder.build, which runs before this constructor is
   * reached through the subclass.
   */
  public $AutoValue_ExploreAccountInfo(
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
    this.accountName = accountName;
    this.username = username;
    this.password = password;
    this.userFullName = userFullName;
    this.assignedImei = assignedImei;
    this.standAloneImei = standAloneImei;
    this.deviceType = deviceType;
    this.syncUrl = syncUrl;
    this.accessToken = accessToken;
    this.tokenType = tokenType;
    this.refreshToken = refreshToken;
    this.scope = scope;
    this.customerGuid = customerGuid;
    this.accessTokenExpirationDate = accessTokenExpirationDate;
    this.refreshTokenExpirationDate = refreshTokenExpirationDate;
    this.mfaToken = mfaToken;
    this.mfaExpirationDate = mfaExpirationDate;
    this.userProfileImageUrl = userProfileImageUrl;
    this.garminConnectFullName = garminConnectFullName;
  }

  @Override
  public String accessToken() {
    return accessToken;
  }

  @Override
  public String accessTokenExpirationDate() {
    return accessTokenExpirationDate;
  }

  @Override
  public String accountName() {
    return accountName;
  }

  @Override
  public Long assignedImei() {
    return assignedImei;
  }

  @Override
  public String customerGuid() {
    return customerGuid;
  }

  @Override
  public int deviceType() {
    return deviceType;
  }

  /**
   * Accepts any ExploreAccountInfo and reads the other side through its accessors, so an instance
   * of a different subclass holding the same nineteen values compares equal.
   */
  @Override
  public boolean equals(Object o) {
    // Identity shortcut that skips all nineteen field comparisons when an object is compared with
    // itself.
    if (o == this) {
      return true;
    }
    // instanceof is false for null and for unrelated types, so both fall through to return false
    // without touching any field.
    if (o instanceof ExploreAccountInfo) {
      ExploreAccountInfo that = (ExploreAccountInfo) o;
      // Each reference field is compared null-safely: two nulls match, null against non-null
      // fails, and otherwise String or Long equals decides. deviceType, being primitive, uses
      // plain ==. The && chain stops at the first mismatch; for example, two records differing
      // only in accountName return false without reading the other eighteen values.
      return (this.accountName == null ? that.accountName() == null : this.accountName.equals(that.accountName()))
           && (this.username == null ? that.username() == null : this.username.equals(that.username()))
           && (this.password == null ? that.password() == null : this.password.equals(that.password()))
           && (this.userFullName == null ? that.userFullName() == null : this.userFullName.equals(that.userFullName()))
           && (this.assignedImei == null ? that.assignedImei() == null : this.assignedImei.equals(that.assignedImei()))
           && (this.standAloneImei == null ? that.standAloneImei() == null : this.standAloneImei.equals(that.standAloneImei()))
           && this.deviceType == that.deviceType()
           && (this.syncUrl == null ? that.syncUrl() == null : this.syncUrl.equals(that.syncUrl()))
           && (this.accessToken == null ? that.accessToken() == null : this.accessToken.equals(that.accessToken()))
           && (this.tokenType == null ? that.tokenType() == null : this.tokenType.equals(that.tokenType()))
           && (this.refreshToken == null ? that.refreshToken() == null : this.refreshToken.equals(that.refreshToken()))
           && (this.scope == null ? that.scope() == null : this.scope.equals(that.scope()))
           && (this.customerGuid == null ? that.customerGuid() == null : this.customerGuid.equals(that.customerGuid()))
           && (this.accessTokenExpirationDate == null ? that.accessTokenExpirationDate() == null : this.accessTokenExpirationDate.equals(that.accessTokenExpirationDate()))
           && (this.refreshTokenExpirationDate == null ? that.refreshTokenExpirationDate() == null : this.refreshTokenExpirationDate.equals(that.refreshTokenExpirationDate()))
           && (this.mfaToken == null ? that.mfaToken() == null : this.mfaToken.equals(that.mfaToken()))
           && (this.mfaExpirationDate == null ? that.mfaExpirationDate() == null : this.mfaExpirationDate.equals(that.mfaExpirationDate()))
           && (this.userProfileImageUrl == null ? that.userProfileImageUrl() == null : this.userProfileImageUrl.equals(that.userProfileImageUrl()))
           && (this.garminConnectFullName == null ? that.garminConnectFullName() == null : this.garminConnectFullName.equals(that.garminConnectFullName()));
    }
    return false;
  }

  @Override
  public String garminConnectFullName() {
    return garminConnectFullName;
  }

  /**
   * Mixes the same nineteen values that equals uses, in the same order, so equal records always
   * hash equally. Each step multiplies the running value by 1000003 and XORs in the next field's
   * hash, with int overflow simply wrapping around.
   */
  @Override
  public int hashCode() {
    // Trace with accountName null: h$ starts at 1, the multiply makes it 1000003, and XOR with 0
    // leaves 1000003 before the next multiply.
    int h$ = 1;
    h$ *= 1000003;
    // A null field contributes 0, matching equals, where two nulls count as equal.
    h$ ^= (accountName == null) ? 0 : this.accountName.hashCode();
    h$ *= 1000003;
    h$ ^= (username == null) ? 0 : this.username.hashCode();
    h$ *= 1000003;
    h$ ^= (password == null) ? 0 : this.password.hashCode();
    h$ *= 1000003;
    h$ ^= (userFullName == null) ? 0 : this.userFullName.hashCode();
    h$ *= 1000003;
    h$ ^= (assignedImei == null) ? 0 : this.assignedImei.hashCode();
    h$ *= 1000003;
    h$ ^= (standAloneImei == null) ? 0 : this.standAloneImei.hashCode();
    h$ *= 1000003;
    // deviceType is XORed in as its own int value, so it needs no hashCode call or null check.
    h$ ^= this.deviceType;
    h$ *= 1000003;
    h$ ^= (syncUrl == null) ? 0 : this.syncUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (accessToken == null) ? 0 : this.accessToken.hashCode();
    h$ *= 1000003;
    h$ ^= (tokenType == null) ? 0 : this.tokenType.hashCode();
    h$ *= 1000003;
    h$ ^= (refreshToken == null) ? 0 : this.refreshToken.hashCode();
    h$ *= 1000003;
    h$ ^= (scope == null) ? 0 : this.scope.hashCode();
    h$ *= 1000003;
    h$ ^= (customerGuid == null) ? 0 : this.customerGuid.hashCode();
    h$ *= 1000003;
    h$ ^= (accessTokenExpirationDate == null) ? 0 : this.accessTokenExpirationDate.hashCode();
    h$ *= 1000003;
    h$ ^= (refreshTokenExpirationDate == null) ? 0 : this.refreshTokenExpirationDate.hashCode();
    h$ *= 1000003;
    h$ ^= (mfaToken == null) ? 0 : this.mfaToken.hashCode();
    h$ *= 1000003;
    h$ ^= (mfaExpirationDate == null) ? 0 : this.mfaExpirationDate.hashCode();
    h$ *= 1000003;
    h$ ^= (userProfileImageUrl == null) ? 0 : this.userProfileImageUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (garminConnectFullName == null) ? 0 : this.garminConnectFullName.hashCode();
    return h$;
  }

  @Override
  public String mfaExpirationDate() {
    return mfaExpirationDate;
  }

  @Override
  public String mfaToken() {
    return mfaToken;
  }

  @Override
  public String password() {
    return password;
  }

  @Override
  public String refreshToken() {
    return refreshToken;
  }

  @Override
  public String refreshTokenExpirationDate() {
    return refreshTokenExpirationDate;
  }

  @Override
  public String scope() {
    return scope;
  }

  @Override
  public Long standAloneImei() {
    return standAloneImei;
  }

  @Override
  public String syncUrl() {
    return syncUrl;
  }

  /**
   * Lists every field's value in declaration order. The concrete subclass overrides this method,
   * so instances created by Builder print through that override instead.
   */
  @Override
  public String toString() {
    return "ExploreAccountInfo{"
         + "accountName=" + accountName + ", "
         + "username=" + username + ", "
         + "password=" + password + ", "
         + "userFullName=" + userFullName + ", "
         + "assignedImei=" + assignedImei + ", "
         + "standAloneImei=" + standAloneImei + ", "
         + "deviceType=" + deviceType + ", "
         + "syncUrl=" + syncUrl + ", "
         + "accessToken=" + accessToken + ", "
         + "tokenType=" + tokenType + ", "
         + "refreshToken=" + refreshToken + ", "
         + "scope=" + scope + ", "
         + "customerGuid=" + customerGuid + ", "
         + "accessTokenExpirationDate=" + accessTokenExpirationDate + ", "
         + "refreshTokenExpirationDate=" + refreshTokenExpirationDate + ", "
         + "mfaToken=" + mfaToken + ", "
         + "mfaExpirationDate=" + mfaExpirationDate + ", "
         + "userProfileImageUrl=" + userProfileImageUrl + ", "
         + "garminConnectFullName=" + garminConnectFullName
         + "}";
  }

  @Override
  public String tokenType() {
    return tokenType;
  }

  @Override
  public String userFullName() {
    return userFullName;
  }

  @Override
  public String userProfileImageUrl() {
    return userProfileImageUrl;
  }

  @Override
  public String username() {
    return username;
  }

  /**
   * Mutable collector of the nineteen values. Every setter overwrites its field and returns this
   * for chaining, so when a setter is called twice the last value wins; null is accepted by every
   * setter.
   */
  public static final class Builder extends ExploreAccountInfo.Builder {

    private String accountName;

    private String username;

    private String password;

    private String userFullName;

    private Long assignedImei;

    private Long standAloneImei;

    /**
     * Boxed Integer rather than int, so that null can mean "never set", which build uses to detect
     * the one required property.
     */
    private Integer deviceType;

    private String syncUrl;

    private String accessToken;

    private String tokenType;

    private String refreshToken;

    private String scope;

    private String customerGuid;

    private String accessTokenExpirationDate;

    private String refreshTokenExpirationDate;

    private String mfaToken;

    private String mfaExpirationDate;

    private String userProfileImageUrl;

    private String garminConnectFullName;

    /**
     * All fields start out null, including deviceType, so a fresh builder fails in build until
     * setDeviceType is called.
     */
    public Builder() {
    }

    /**
     * Checks the required property first, then hands every value to the concrete subclass. The
     * builder is not reset afterwards, so calling build again yields a separate but equal record.
     */
    @Override
    public ExploreAccountInfo build() {
      // Names of unset required properties are appended here, each with a leading space; when
      // deviceType is missing the message reads "Missing required properties: deviceType".
      String missing = "";
      if (this.deviceType == null) {
        missing += " deviceType";
      }
      // Throwing only when something was appended means optional fields left null never block
      // construction.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // this.deviceType is known to be non-null at this point, so unboxing it for the int
      // parameter cannot fail.
      return new AutoValue_ExploreAccountInfo(accountName, username, password, userFullName, assignedImei, standAloneImei, this.deviceType, syncUrl, accessToken, tokenType, refreshToken, scope, customerGuid, accessTokenExpirationDate, refreshTokenExpirationDate, mfaToken, mfaExpirationDate, userProfileImageUrl, garminConnectFullName);
    }

    @Override
    public ExploreAccountInfo.Builder setAccessToken(String accessToken) {
      this.accessToken = accessToken;
      return this;
    }

    @Override
    public ExploreAccountInfo.Builder setAccessTokenExpirationDate(String accessTokenExpirationDate) {
      this.accessTokenExpirationDate = accessTokenExpirationDate;
      return this;
    }

    @Override
    public ExploreAccountInfo.Builder setAccountName(String accountName) {
      this.accountName = accountName;
      return this;
    }

    @Override
    public ExploreAccountInfo.Builder setAssignedImei(Long assignedImei) {
      this.assignedImei = assignedImei;
      return this;
    }

    @Override
    public ExploreAccountInfo.Builder setCustomerGuid(String customerGuid) {
      this.customerGuid = customerGuid;
      return this;
    }

    /**
     * Boxing any int, including 0, makes deviceType non-null, so any call here satisfies the
     * required check in build.
     */
    @Override
    public ExploreAccountInfo.Builder setDeviceType(int deviceType) {
      this.deviceType = deviceType;
      return this;
    }

    @Override
    public ExploreAccountInfo.Builder setGarminConnectFullName(String garminConnectFullName) {
      this.garminConnectFullName = garminConnectFullName;
      return this;
    }

    @Override
    public ExploreAccountInfo.Builder setMfaExpirationDate(String mfaExpirationDate) {
      this.mfaExpirationDate = mfaExpirationDate;
      return this;
    }

    @Override
    public ExploreAccountInfo.Builder setMfaToken(String mfaToken) {
      this.mfaToken = mfaToken;
      return this;
    }

    @Override
    public ExploreAccountInfo.Builder setPassword(String password) {
      this.password = password;
      return this;
    }

    @Override
    public ExploreAccountInfo.Builder setRefreshToken(String refreshToken) {
      this.refreshToken = refreshToken;
      return this;
    }

    @Override
    public ExploreAccountInfo.Builder setRefreshTokenExpirationDate(String refreshTokenExpirationDate) {
      this.refreshTokenExpirationDate = refreshTokenExpirationDate;
      return this;
    }

    @Override
    public ExploreAccountInfo.Builder setScope(String scope) {
      this.scope = scope;
      return this;
    }

    @Override
    public ExploreAccountInfo.Builder setStandAloneImei(Long standAloneImei) {
      this.standAloneImei = standAloneImei;
      return this;
    }

    @Override
    public ExploreAccountInfo.Builder setSyncUrl(String syncUrl) {
      this.syncUrl = syncUrl;
      return this;
    }

    @Override
    public ExploreAccountInfo.Builder setTokenType(String tokenType) {
      this.tokenType = tokenType;
      return this;
    }

    @Override
    public ExploreAccountInfo.Builder setUserFullName(String userFullName) {
      this.userFullName = userFullName;
      return this;
    }

    @Override
    public ExploreAccountInfo.Builder setUserProfileImageUrl(String userProfileImageUrl) {
      this.userProfileImageUrl = userProfileImageUrl;
      return this;
    }

    @Override
    public ExploreAccountInfo.Builder setUsername(String username) {
      this.username = username;
      return this;
    }

  }

}
