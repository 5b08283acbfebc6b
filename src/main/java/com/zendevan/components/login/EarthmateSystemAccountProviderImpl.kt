/*
 * Stores Earthmate login state in Android's AccountManager under one account type read from a
 * string resource, keeping each field as a string user-data entry keyed by another string
 * resource. Every lookup goes through accountsWithType, and by-name operations find their account
 * with an exact name match, returning null or an empty value, or doing nothing, when none exists.
 * setAccountInfo and setCredentials first read the stored values back as an ExploreAccountInfo
 * through getAccountInfoForAccount and write only the entries that differ, while getCredentials
 * rebuilds a GarminCredentials from the same entries. Removal deletes the account's contacts first
 * when the contacts-write permission is held.
 */
package com.zendevan.components.login

import timber.log.Timber

import android.Manifest
import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.text.TextUtils
import time.Timestamp
import com.zendevan.components.login.util.AccessToken
import com.zendevan.components.login.util.GarminCredentials
import com.zendevan.components.login.util.MfaToken
import com.zendevan.components.login.util.RefreshToken
import com.zendevan.components.login.util.WebCustomerId
import com.zendevan.components.login.util.getAccessTokenFromCredentials
import com.zendevan.components.login.util.getMfaTokenFromCredentials
import com.zendevan.components.login.util.getRefreshTokenFromCredentials
import com.zendevan.components.systemcontacts.ContactUtils
import com.zendevan.libcore.NumberParser
import com.zendevan.libcore.ObjectEquality
import androidx.core.content.ContextCompat
import com.zendevan.earthmate.R

/**
 * Resources resolves the account type, while context resolves the user-data keys and serves the
 * permission check and contact deletion.
 */
class EarthmateSystemAccountProviderImpl(
    /**
     * AccountManager
     */
    private val accountManager: AccountManager,
    /**
     * Android resources.
     */
    private val resources: Resources,
    /**
     * Android context.
     */
    private val context: Context
) : EarthmateSystemAccountProvider {

    /**
     * Collects names into a set, so duplicates collapse into one entry.
     */
    override fun accountNames() = accountsWithType().map { it.name }.toSet()

    /**
     * Picks the first account in the order the manager lists them, not by name, and returns null
     * when there is none.
     */
    override fun accountWithType(): Account? {
        val fewAccounts = accountsWithType()
        return when {
            fewAccounts.isEmpty() -> null
            else -> fewAccounts[0]
        }
    }

    /**
     * A null name matches nothing; otherwise the match is exact and case-sensitive, and the first
     * such account wins.
     */
    override fun accountWithTypeAndName(name: String?): Account? =
        accountsWithType().firstOrNull { name?.equals(it.name) ?: false }

    /**
     * The catch maps to null and a null array also falls through to listOf(), so every caller gets
     * a list, never null or an exception.
     */
    override fun accountsWithType(): List<Account> =
        try {
            accountManager.getAccountsByType(resources.getString(ACCOUNT_TYPE))
        } catch (e: SecurityException) {
            // The AccountManager might not be accessible. Just act like nobody has any accounts.
            null
        }?.asIterable()?.toList() ?: listOf()

    /**
     * Creates the account with a password and no extra user data and returns the manager's flag
     * unchanged, so false means nothing was added, for instance when an account of that name and
     * type already exists.
     */
    override fun addAccountExplicitly(name: String?, password: String?): Boolean {
        val account = Account(name ?: "", resources.getString(ACCOUNT_TYPE))
        return accountManager.addAccountExplicitly(account, password, null)
    }

    /**
     * An unknown or null name resolves to a null account, which yields ExploreAccountInfo.EMPTY
     * rather than null.
     */
    override fun getAccountInfo(accountName: String?): ExploreAccountInfo =
        getAccountInfoForAccount(accountWithTypeAndName(accountName))

    /**
     * Returns null both when no account has that name and when the stored data can't be turned
     * into credentials.
     */
    override fun getCredentials(accountName: String?): GarminCredentials? {
        val account = accountWithTypeAndName(accountName)
        return if (account == null) {
            null
        } else {
            // Access token, refresh token, scope, customer id and both token expiry dates are
            // required: a missing one makes !! throw, and that, like any parse error from
            // Timestamp.parse, lands in the catch below. Token type may be null, and the MFA token
            // and its expiry stay null when absent.
            try {
                // Rebuild a credentials object from the stored user data.
                GarminCredentials(
                    accessToken = AccessToken(getUserDataString(account, R.string.keyAccountAccessToken)!!),
                    tokenType = getUserDataString(account, R.string.keyAccountTokenType),
                    refreshToken = RefreshToken(getUserDataString(account, R.string.keyAccountRefreshToken)!!),
                    scope = getUserDataString(account, R.string.keyAccountTokenScope)!!,
                    customerId = WebCustomerId(getUserDataString(account, R.string.keyAccountWebCustomerId)!!),
                    accessTokenExpirationDate =
                    Timestamp.parse(getUserDataString(account, R.string.keyAccountAccessTokenExpirationDate)!!),
                    refreshTokenExpirationDate =
                    Timestamp.parse(getUserDataString(account, R.string.keyAccountRefreshTokenExpirationDate)!!),
                    mfaToken =
                    getUserDataString(account, R.string.keyAccountMfaToken)?.let { MfaToken(it) },
                    mfaExpirationDate =
                    getUserDataString(account, R.string.keyAccountMfaExpirationDate)?.let { Timestamp.parse(it) }
                )
            } catch (e: Exception) {
                Timber.d("Invalid credentials in system account: $e")
                null
            }

        }
    }

    /**
     * The account removal below runs whether or not the contacts were deleted.
     */
    override fun removeAccount(account: Account?) {
        // Since the account is deleted anyway, delete the associated contacts only if
        // we have the Write Contacts permission.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            ContactUtils.deleteAccountContacts(context, account)
        }
        // With no callback and no handler, the returned future is ignored, so the removal
        // completes asynchronously and its outcome is never checked.
        @Suppress("DEPRECATION")
        accountManager.removeAccount(account, null, null)
    }

    /**
     * A null name keeps nothing, so every account of the type is removed.
     */
    override fun removeAccountsExcept(name: String?) {
        when {
            name == null -> removeAllAccounts()
            else -> removeAccountsExcept(setOf(name))
        }
    }

    /**
     * An empty keep-set makes the private overload remove each account of the type.
     */
    override fun removeAllAccounts() = removeAccountsExcept(setOf())

    /**
     * Does nothing when no account has the old name; otherwise the rename runs asynchronously and
     * its outcome is only logged.
     */
    override fun renameAccount(oldAccountName: String, newAccountName: String) {
        val account = accountWithTypeAndName(oldAccountName) ?: return

        accountManager.renameAccount(
            account,
            newAccountName,
            {
                // Reading it.result throws when the rename failed or was cancelled, so the catch
                // turns a failure into a log line instead of an exception escaping the callback.
                try {
                    Timber.d("Account renamed successfully from $oldAccountName to ${it.result.name}")
                } catch (e: Exception) {
                    Timber.d("Failed to rename account from $oldAccountName to $newAccountName: $e")
                }
            },
            null
        )
    }

    override fun setAccountInfo(accountInfo: ExploreAccountInfo) {
        // The stored snapshot is taken before any account is created, so for a new account
        // systemInfo is EMPTY and every field that differs from EMPTY gets written.
        var account = accountWithTypeAndName(accountInfo.accountName())
        val systemInfo = getAccountInfoForAccount(account)

        // Create the account if necessary.
        if (account == null && addAccountExplicitly(accountInfo.accountName(), accountInfo.password())) {
            // Looked up again because addAccountExplicitly only returns a flag; if creation
            // failed, account stays null and every write below is skipped, because
            // setUserDataString and the password update ignore a null account.
            account = accountWithTypeAndName(accountInfo.accountName())
        }

        // There are no changes if infos are the same.
        if (ObjectEquality.equalsNullSafe(accountInfo, systemInfo)) {
            return
        }

        // Update anything which changed.
        if (!TextUtils.equals(accountInfo.password(), systemInfo.password())) {
            // The password is kept by the manager itself through setPassword, not as user data.
            account?.let { accountManager.setPassword(it, accountInfo.password()) }
        }
        // Each field from here on is compared with the stored value and written only on change;
        // TextUtils.equals treats two nulls as equal, so a field absent on both sides is left
        // alone.
        if (!TextUtils.equals(accountInfo.username(), systemInfo.username())) {
            setUserDataString(account, R.string.keyAccountUsername, accountInfo.username())
        }
        if (!TextUtils.equals(accountInfo.userFullName(), systemInfo.userFullName())) {
            setUserDataString(account, R.string.keyAccountUserFullName, accountInfo.userFullName())
        }
        // IMEIs are stored as their decimal text and read back with tryParseLong.
        if (!ObjectEquality.equalsNullSafe(accountInfo.standAloneImei(), systemInfo.standAloneImei())) {
            setUserDataString(account, R.string.keyAccountStandAloneImei, accountInfo.standAloneImei()?.toString())
        }
        if (!ObjectEquality.equalsNullSafe(accountInfo.assignedImei(), systemInfo.assignedImei())) {
            setUserDataString(account, R.string.keyAccountAssignedImei, accountInfo.assignedImei()?.toString())
        }
        // Device type is an Int compared directly; a missing stored entry reads as -1, so a device
        // type of 3 against an account without the entry writes the string "3".
        if (accountInfo.deviceType() != systemInfo.deviceType()) {
            setUserDataString(account, R.string.keyAccountDeviceType, accountInfo.deviceType().toString())
        }
        if (!TextUtils.equals(accountInfo.syncUrl(), systemInfo.syncUrl())) {
            setUserDataString(account, R.string.keyAccountSyncUrl, accountInfo.syncUrl())
        }
        if (!TextUtils.equals(accountInfo.accessToken(), systemInfo.accessToken())) {
            setUserDataString(account, R.string.keyAccountAccessToken, accountInfo.accessToken())
        }
        if (!TextUtils.equals(accountInfo.tokenType(), systemInfo.tokenType())) {
            setUserDataString(account, R.string.keyAccountTokenType, accountInfo.tokenType())
        }
        if (!TextUtils.equals(accountInfo.scope(), systemInfo.scope())) {
            setUserDataString(account, R.string.keyAccountTokenScope, accountInfo.scope())
        }
        if (!TextUtils.equals(accountInfo.refreshToken(), systemInfo.refreshToken())) {
            setUserDataString(account, R.string.keyAccountRefreshToken, accountInfo.refreshToken())
        }
        if (!TextUtils.equals(accountInfo.customerGuid(), systemInfo.customerGuid())) {
            setUserDataString(account, R.string.keyAccountWebCustomerId, accountInfo.customerGuid())
        }
        // Expiry dates are copied as given strings here, while setCredentials writes
        // Timestamp.toString() values; getCredentials parses either form with Timestamp.parse.
        if (!TextUtils.equals(accountInfo.accessTokenExpirationDate(), systemInfo.accessTokenExpirationDate())) {
            setUserDataString(
                account,
                R.string.keyAccountAccessTokenExpirationDate,
                accountInfo.accessTokenExpirationDate()
            )
        }
        if (!TextUtils.equals(accountInfo.refreshTokenExpirationDate(), systemInfo.refreshTokenExpirationDate())) {
            setUserDataString(
                account,
                R.string.keyAccountRefreshTokenExpirationDate,
                accountInfo.refreshTokenExpirationDate()
            )
        }
        if (!TextUtils.equals(accountInfo.mfaToken(), systemInfo.mfaToken())) {
            setUserDataString(account, R.string.keyAccountMfaToken, accountInfo.mfaToken())
        }
        if (!TextUtils.equals(accountInfo.mfaExpirationDate(), systemInfo.mfaExpirationDate())) {
            setUserDataString(account, R.string.keyAccountMfaExpirationDate, accountInfo.mfaExpirationDate())
        }
        if (!TextUtils.equals(accountInfo.userProfileImageUrl(), systemInfo.userProfileImageUrl())) {
            setUserDataString(account, R.string.keyAccountUserProfileImageUrl, accountInfo.userProfileImageUrl())
        }
        if (!TextUtils.equals(accountInfo.garminConnectFullName(), systemInfo.garminConnectFullName())) {
            setUserDataString(account, R.string.keyAccountGarminConnectFullName, accountInfo.garminConnectFullName())
        }
    }

    /**
     * Unlike setAccountInfo, this never creates an account: without a matching name, the
     * credentials are dropped.
     */
    override fun setCredentials(credentials: GarminCredentials, accountName: String) {
        val account = accountWithTypeAndName(accountName)

        // No account to store the credentials into
        if (account == null) {
            return
        }

        // Only token-related entries are compared and written; password, username, IMEI and device
        // entries are left untouched.
        val systemInfo = getAccountInfoForAccount(account)

        // Update anything which changed.
        if (!TextUtils.equals(getAccessTokenFromCredentials(credentials).value, systemInfo.accessToken())) {
            setUserDataString(account, R.string.keyAccountAccessToken, getAccessTokenFromCredentials(credentials).value)
        }
        if (!TextUtils.equals(credentials.tokenType, systemInfo.tokenType())) {
            setUserDataString(account, R.string.keyAccountTokenType, credentials.tokenType)
        }
        if (!TextUtils.equals(credentials.scope, systemInfo.scope())) {
            setUserDataString(account, R.string.keyAccountTokenScope, credentials.scope)
        }
        if (!TextUtils.equals(getRefreshTokenFromCredentials(credentials).value, systemInfo.refreshToken())) {
            setUserDataString(account, R.string.keyAccountRefreshToken, getRefreshTokenFromCredentials(credentials).value)
        }
        if (!TextUtils.equals(credentials.customerId.stringValue, systemInfo.customerGuid())) {
            setUserDataString(account, R.string.keyAccountWebCustomerId, credentials.customerId.stringValue)
        }
        // Expiry timestamps are written with toString() so that Timestamp.parse in getCredentials
        // can read them back.
        if (!TextUtils.equals(credentials.accessTokenExpirationDate.toString(), systemInfo.accessTokenExpirationDate())) {
            setUserDataString(
                account,
                R.string.keyAccountAccessTokenExpirationDate,
                credentials.accessTokenExpirationDate.toString()
            )
        }
        if (!TextUtils.equals(credentials.refreshTokenExpirationDate.toString(), systemInfo.refreshTokenExpirationDate())) {
            setUserDataString(
                account,
                R.string.keyAccountRefreshTokenExpirationDate,
                credentials.refreshTokenExpirationDate.toString()
            )
        }
        // When the credentials carry no MFA token, a stored token differs from null, so null is
        // passed to setUserDataString for that key.
        if (!TextUtils.equals(getMfaTokenFromCredentials(credentials)?.value, systemInfo.mfaToken())) {
            setUserDataString(account, R.string.keyAccountMfaToken, getMfaTokenFromCredentials(credentials)?.value)
        }
        if (!TextUtils.equals(credentials.mfaExpirationDate?.toString(), systemInfo.mfaExpirationDate())) {
            setUserDataString(account, R.string.keyAccountMfaExpirationDate, credentials.mfaExpirationDate?.toString())
        }
    }

    companion object {
        /**
         * Holds the account type as a string resource id, resolved with resources.getString at
         * each use.
         */
        private const val ACCOUNT_TYPE = R.string.accountType
    }

    /**
     * Builds the snapshot used for comparison: a null account gives EMPTY, otherwise each field is
     * read from user data and missing entries come back as null.
     */
    private fun getAccountInfoForAccount(account: Account?): ExploreAccountInfo {

        return if (account == null) {
            ExploreAccountInfo.EMPTY
        } else {
            // A missing or unparseable device type becomes -1 below, so setAccountInfo treats any
            // real device type as a change.
            val deviceType = NumberParser.parseInteger(
                getUserDataString(
                    account,
                    R.string.keyAccountDeviceType
                )
            )
            ExploreAccountInfo.builder()
                .setAccountName(account.name)
                .setPassword(accountManager.getPassword(account))
                .setUsername(getUserDataString(account, R.string.keyAccountUsername))
                .setUserFullName(getUserDataString(account, R.string.keyAccountUserFullName))
                .setStandAloneImei(
                    NumberParser.tryParseLong(getUserDataString(account,
                        R.string.keyAccountStandAloneImei
                    ))
                )
                .setAssignedImei(
                    NumberParser.tryParseLong(getUserDataString(account,
                        R.string.keyAccountAssignedImei
                    ))
                )
                .setDeviceType(deviceType ?: -1)
                .setSyncUrl(getUserDataString(account, R.string.keyAccountSyncUrl))
                .setAccessToken(getUserDataString(account, R.string.keyAccountAccessToken))
                .setTokenType(getUserDataString(account, R.string.keyAccountTokenType))
                .setScope(getUserDataString(account, R.string.keyAccountTokenScope))
                .setRefreshToken(getUserDataString(account, R.string.keyAccountRefreshToken))
                .setCustomerGuid(getUserDataString(account, R.string.keyAccountWebCustomerId))
                .setAccessTokenExpirationDate(getUserDataString(account, R.string.keyAccountAccessTokenExpirationDate))
                .setRefreshTokenExpirationDate(
                    getUserDataString(
                        account,
                        R.string.keyAccountRefreshTokenExpirationDate
                    )
                )
                .setMfaToken(getUserDataString(account, R.string.keyAccountMfaToken))
                .setMfaExpirationDate(getUserDataString(account, R.string.keyAccountMfaExpirationDate))
                .setUserProfileImageUrl(getUserDataString(account, R.string.keyAccountUserProfileImageUrl))
                .setGarminConnectFullName(getUserDataString(account, R.string.keyAccountGarminConnectFullName))
                .build()
        }
    }

    /**
     * Turns the key resource id into text through context; a null account yields null without
     * touching the manager.
     */
    private fun getUserDataString(account: Account?, keyResId: Int): String? =
        account?.let { accountManager.getUserData(account, context.getString(keyResId)) }

    /**
     * A null account makes this a silent no-op, which setAccountInfo relies on when account
     * creation failed.
     */
    private fun setUserDataString(account: Account?, keyResId: Int, userDataString: String?) {
        account?.let { accountManager.setUserData(account, context.getString(keyResId), userDataString) }
    }

    /**
     * Removes each account of the type whose name is not in the keep-set; with accounts a and b
     * and the set {a}, only b goes through removeAccount, its contacts included when permitted.
     */
    private fun removeAccountsExcept(accountNames: Set<String>) = accountsWithType().forEach {
        if (!accountNames.contains(it.name)) {
            removeAccount(it)
        }
    }
}
