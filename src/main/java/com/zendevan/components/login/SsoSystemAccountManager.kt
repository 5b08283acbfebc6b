/*
 * Rebuilds a MobileAuthGarminAccount from the string user-data entries of one Android system
 * account held by AccountManager. Every lookup goes through systemAccount, which finds the account
 * by its fixed type and name, and through userData, which reads one key at a time. Global fields
 * use plain keys. Per-package token data uses keys prefixed with each package name from the
 * colon-separated signed-in list. Values that fail to parse become null, and only a missing
 * environment or customer GUID voids the whole result, while other incomplete groups are simply
 * dropped.
 */
package com.zendevan.components.login

import android.accounts.Account
import android.accounts.AccountManager
import com.zendevan.components.login.util.AccessToken
import com.zendevan.components.login.util.DeploymentEnvironment
import com.zendevan.components.login.util.MfaToken
import com.zendevan.components.login.util.MobileAuthGarminAccount
import com.zendevan.components.login.util.OAuth1Secret
import com.zendevan.components.login.util.OAuth1Token
import com.zendevan.components.login.util.OAuth1UserTokenSecret
import com.zendevan.components.login.util.RefreshToken
import com.zendevan.components.login.util.WebCustomerId
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import time.Timestamp
import java.util.UUID

class SsoSystemAccountManager(private val accountManager: AccountManager) {

    /**
     * Both name and type must match, so other accounts of the same type are ignored.
     */
    private fun isGarmin(account: Account): Boolean =
        account.name == ACCOUNT_NAME && account.type == ACCOUNT_TYPE

    /**
     * Returns the first matching account, or null when the device holds none.
     */
    private fun systemAccount(): Account? =
        accountManager.getAccountsByType(ACCOUNT_TYPE)
            .find(this::isGarmin)

    private fun userData(account: Account, key: String): String? =
        accountManager.getUserData(account, key)

    fun getAccount(): MobileAuthGarminAccount? {
        val account: Account? = systemAccount()
        if (account == null) return null

        // The stored string must equal an enum constant name exactly, so a case difference yields
        // null.
        val env = userData(account, KEY_ENV)?.let { envStr -> DeploymentEnvironment.values().find { it.name == envStr } }
        // runCatching turns a malformed UUID into null instead of an exception escaping
        // getAccount.
        val custGuid = userData(account, KEY_CUST_GUID)?.let { runCatching { UUID.fromString(it) }.map { WebCustomerId(it) }.getOrNull() }
        val custName = userData(account, KEY_CUST_NAME)
        val custImgUrl = userData(account, KEY_CUST_IMG_URL)?.toHttpUrlOrNull()
        val connectId = userData(account, KEY_CONNECT_USR_PROFILE_ID)?.toLongOrNull()
        // An empty display name counts as absent, which later suppresses ConnectData.
        val displayName = userData(account, KEY_CONNECT_USR_DISPLAYNAME_ID)?.takeIf { it.isNotEmpty() }
        // Only the exact string "1" sets the role; null or any other value gives false.
        val mbTester = userData(account, KEY_CONNECT_USR_HAS_MBTESTER_ROLE) == "1"

        // For example "a:b:a" becomes {a, b}, and a missing entry gives an empty set, so none of
        // the per-package lookups below run.
        val signedInPackages = userData(account, KEY_SIGNED_IN_PACKAGES)?.split(":")?.toSet() ?: emptySet()

        val mfaToken = userData(account, KEY_MFA_TOK)?.takeIf { it.isNotEmpty() }
        val mfaExp = userData(account, KEY_MFA_TOK_EXP_UTC)?.toLongOrNull()

        // A package is kept only if its access token, parseable expiry and refresh token are all
        // present, read from keys shaped "<package>.<key>".
        val oAuth2ItDataMap = signedInPackages.mapNotNull { p ->
            val accessToken = userData(account, "$p.$KEY_OAUTH2_IT_ACS_TOK")?.let { AccessToken(it) }
            val expires = userData(account, "$p.$KEY_OAUTH2_IT_ACS_TOK_EXP_UTC")?.toLongOrNull()
            val refreshToken = userData(account, "$p.$KEY_OAUTH2_IT_RFRSH_TOK")?.let { RefreshToken(it) }
            when {
                expires == null || accessToken == null || refreshToken == null -> null
                else -> p to MobileAuthGarminAccount.OAuth2ItData(accessToken, Timestamp.create(expires), refreshToken)
            }
        }.toMap()

        // Token and secret must both exist, or the package is left out of this map.
        val oauth1UserTokenSecretMap = signedInPackages.mapNotNull { p ->
            val token = userData(account, "$p.$KEY_OAUTH1_CONNECT_USR_TOK")?.let { OAuth1Token(it) }
            val secret = userData(account, "$p.$KEY_OAUTH1_CONNECT_USR_SEC")?.let { OAuth1Secret(it) }
            when {
                token == null || secret == null -> null
                else -> p to OAuth1UserTokenSecret(token, secret)
            }
        }.toMap()

        // Scopes are stored caret-separated, so "read^write" becomes [read, write]. All five
        // values must be present and both expiries must parse.
        val oAuth2DiDataMap = signedInPackages.mapNotNull { p ->
            val scopes = userData(account, "$p.$KEY_OAUTH2_DI_SCOPES")?.split("^")
            val acsTok = userData(account, "$p.$KEY_OAUTH2_DI_ACS_TOK")?.let { AccessToken(it) }
            val rfrshTok = userData(account, "$p.$KEY_OAUTH2_DI_RFRSH_TOK")?.let { RefreshToken(it) }
            val acsTokExp = userData(account, "$p.$KEY_OAUTH2_DI_ACS_TOK_EXP_UTC")?.toLongOrNull()
            val rfrshTokExp = userData(account, "$p.$KEY_OAUTH2_DI_RFRSH_TOK_EXP_UTC")?.toLongOrNull()
            when {
                scopes == null || acsTok == null || acsTokExp == null || rfrshTok == null || rfrshTokExp == null -> null
                else -> p to MobileAuthGarminAccount.OAuth2DiData(
                    scopes,
                    acsTok,
                    Timestamp.create(acsTokExp),
                    rfrshTok,
                    Timestamp.create(rfrshTokExp)
                )
            }
        }.toMap()

        // A missing customer GUID or environment discards everything, including the token maps
        // already built.
        return when {
            custGuid == null || env == null -> null
            else -> MobileAuthGarminAccount(
                env,
                custGuid,
                custName ?: "",
                custImgUrl,
                when {
                    // Needs both the numeric id and a non-empty display name; the tester flag
                    // alone never creates ConnectData.
                    connectId != null && displayName != null -> MobileAuthGarminAccount.ConnectData(connectId, displayName, mbTester)
                    else -> null
                },
                when {
                    // MFA data needs both the token and an expiry that parses as a Long.
                    mfaToken != null && mfaExp != null -> MobileAuthGarminAccount.MfaData(MfaToken(mfaToken), Timestamp.create(mfaExp))
                    else -> null
                },
                oAuth2ItDataMap,
                oauth1UserTokenSecretMap,
                oAuth2DiDataMap
            )
        }
    }

    /**
     * Uses the same GUID parsing as getAccount but reads no other field, so it can return an id
     * even when the environment is missing.
     */
    fun getCustomerId(): WebCustomerId? =
        systemAccount()?.let {
            userData(it, KEY_CUST_GUID)?.let { runCatching { UUID.fromString(it) }.map { WebCustomerId(it) }.getOrNull() }
        }

    /**
     * User-data key names. The per-package keys are combined with a package name and a dot before
     * lookup.
     */
    companion object {
        private const val ACCOUNT_NAME = "GARMIN"
        private const val ACCOUNT_TYPE = "com.garmin.di"

        private const val KEY_ENV = "ENV"

        private const val KEY_CUST_GUID = "CUST_GUID"
        private const val KEY_CUST_NAME = "CUST_NAME"
        private const val KEY_CUST_IMG_URL = "CUST_IMG_URL"

        private const val KEY_CONNECT_USR_PROFILE_ID = "CONNECT_USR_PROFILE_ID"
        private const val KEY_CONNECT_USR_DISPLAYNAME_ID = "CONNECT_USR_DISPLAYNAME_ID"
        private const val KEY_CONNECT_USR_HAS_MBTESTER_ROLE = "CONNECT_USR_HAS_MBTESTER_ROLE"

        private const val KEY_MFA_TOK = "MFA_TOK"
        private const val KEY_MFA_TOK_EXP_UTC = "MFA_TOK_EXP_UTC"

        private const val KEY_SIGNED_IN_PACKAGES = "SIGNED_IN_PACKAGES"
        private const val KEY_OAUTH2_IT_ACS_TOK = "OAUTH2_IT_ACS_TOK"
        private const val KEY_OAUTH2_IT_ACS_TOK_EXP_UTC = "OAUTH2_IT_ACS_TOK_EXP_UTC"
        private const val KEY_OAUTH2_IT_RFRSH_TOK = "OAUTH2_IT_RFRSH_TOK"
        private const val KEY_OAUTH1_CONNECT_USR_TOK = "OAUTH1_CONNECT_USR_TOK"
        private const val KEY_OAUTH1_CONNECT_USR_SEC = "OAUTH1_CONNECT_USR_SEC"
        private const val KEY_OAUTH2_DI_SCOPES = "OAUTH2_DI_SCOPES"
        private const val KEY_OAUTH2_DI_ACS_TOK = "OAUTH2_DI_ACS_TOK"
        private const val KEY_OAUTH2_DI_RFRSH_TOK = "OAUTH2_DI_RFRSH_TOK"
        private const val KEY_OAUTH2_DI_ACS_TOK_EXP_UTC = "OAUTH2_DI_ACS_TOK_EXP_UTC"
        private const val KEY_OAUTH2_DI_RFRSH_TOK_EXP_UTC = "OAUTH2_DI_RFRSH_TOK_EXP_UTC"
    }
}
