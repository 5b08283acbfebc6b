/*
 * Immutable record of one account's identity, credentials, device numbers, sync URL and token
 * data, created only through the AutoValue Builder. EMPTY is the logged-out value: every nullable
 * property is null and deviceType is -1. Because instances have no setters, a change means calling
 * newBuilder, which copies all nineteen properties into a fresh Builder, adjusting the fields that
 * differ, and building a new value. isLoggedIn and formattedAccountName both look only at
 * accountName, so an account counts as logged in whatever its token fields hold.
 */
package com.zendevan.components.login;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@SuppressWarnings("unused")
@AutoValue
public abstract class ExploreAccountInfo {

    /**
     * Every property is set explicitly, including the nulls; deviceType is the one primitive, so
     * build() needs a value for it, and -1 is the value this constant uses. Any code comparing
     * against EMPTY gets AutoValue's field-by-field equals, so a value equal to EMPTY in all
     * nineteen properties is equal to it.
     */
    public static final ExploreAccountInfo EMPTY = ExploreAccountInfo.builder()
            .setAccountName(null)
            .setPassword(null)
            .setUsername(null)
            .setUserFullName(null)
            .setStandAloneImei(null)
            .setAssignedImei(null)
            .setDeviceType(-1)
            .setSyncUrl(null)
            .setAccessToken(null)
            .setTokenType(null)
            .setRefreshToken(null)
            .setScope(null)
            .setCustomerGuid(null)
            .setAccessTokenExpirationDate(null)
            .setRefreshTokenExpirationDate(null)
            .setMfaToken(null)
            .setMfaExpirationDate((null))
            .setUserProfileImageUrl(null)
            .setGarminConnectFullName(null)
            .build();


    /**
     * The nullable getters return null for any field that was never given a value; callers must
     * expect null for each of them.
     */
    public abstract @Nullable
    String accountName();

    public abstract @Nullable
    String username();

    public abstract @Nullable
    String password();

    public abstract @Nullable
    String userFullName();

    public abstract @Nullable
    Long standAloneImei();

    public abstract @Nullable
    Long assignedImei();

    /**
     * deviceType is the only property that cannot be null; a missing value is shown by a number
     * instead, as EMPTY's -1 does.
     */
    public abstract int deviceType();

    public abstract @Nullable
    String syncUrl();

    public abstract @Nullable
    String accessToken();

    public abstract @Nullable
    String tokenType();

    public abstract @Nullable
    String refreshToken();

    public abstract @Nullable
    String scope();

    public abstract @Nullable
    String customerGuid();

    public abstract @Nullable
    String accessTokenExpirationDate();

    public abstract @Nullable
    String refreshTokenExpirationDate();

    public abstract @Nullable
    String mfaToken();

    public abstract @Nullable
    String mfaExpirationDate();

    public abstract @Nullable
    String userProfileImageUrl();

    public abstract @Nullable
    String garminConnectFullName();

    /**
     * Returns a Builder preloaded with every property of this instance, so building it unchanged
     * gives a value equal to this one. Each property is set by its own setter, so the order of the
     * calls here does not matter.
     */
    public Builder newBuilder() {
        return builder()
                .setAccountName(accountName())
                .setUsername(username())
                .setPassword(password())
                .setUserFullName(userFullName())
                .setAssignedImei(assignedImei())
                .setStandAloneImei(standAloneImei())
                .setDeviceType(deviceType())
                .setSyncUrl(syncUrl())
                .setAccessToken(accessToken())
                .setTokenType(tokenType())
                .setRefreshToken(refreshToken())
                .setScope(scope())
                .setCustomerGuid(customerGuid())
                .setAccessTokenExpirationDate(accessTokenExpirationDate())
                .setRefreshTokenExpirationDate(refreshTokenExpirationDate())
                .setMfaToken(mfaToken())
                .setMfaExpirationDate(mfaExpirationDate())
                .setUserProfileImageUrl(userProfileImageUrl())
                .setGarminConnectFullName(garminConnectFullName());
    }

    /**
     * Starts a Builder with nothing set; build() will fail unless setDeviceType is called first,
     * as AutoValue rejects an unset non-nullable property.
     */
    public static Builder builder() {
        return new $AutoValue_ExploreAccountInfo.Builder();
    }

    /**
     * Any non-null accountName counts as logged in, including the empty string; for example,
     * accountName "" makes this true while formattedAccountName returns null.
     */
    public final boolean isLoggedIn() {
        return accountName() != null;
    }

    public final @Nullable
    String formattedAccountName() {
        // TextUtils.isEmpty treats null and "" alike, so both give null and any other name is
        // returned unchanged.
        return TextUtils.isEmpty(accountName()) ? null : accountName();
    }

    /**
     * Setters return the same Builder for chaining; setters for nullable properties accept null.
     */
    @AutoValue.Builder
    public static abstract class Builder {

        public abstract Builder setAccountName(String accountName);

        public abstract Builder setUsername(String username);

        public abstract Builder setPassword(String password);

        public abstract Builder setUserFullName(String userFullName);

        public abstract Builder setStandAloneImei(Long standAloneImei);

        public abstract Builder setAssignedImei(Long assignedImei);

        public abstract Builder setDeviceType(int deviceType);

        public abstract Builder setSyncUrl(String syncUrl);

        public abstract Builder setAccessToken(String accessToken);

        public abstract Builder setTokenType(String tokenType);

        public abstract Builder setRefreshToken(String refreshToken);

        public abstract Builder setScope(String scope);

        public abstract Builder setCustomerGuid(String customerGuid);

        public abstract Builder setAccessTokenExpirationDate(String val);

        public abstract Builder setRefreshTokenExpirationDate(String val);

        public abstract Builder setMfaToken(String val);

        public abstract Builder setMfaExpirationDate(String mfaExpirationDate);

        public abstract Builder setUserProfileImageUrl(String val);

        public abstract Builder setGarminConnectFullName(String val);

        /**
         * Produces a new immutable ExploreAccountInfo from the values set so far; the Builder can
         * keep being used afterwards.
         */
        public abstract ExploreAccountInfo build();
    }
}
