/*
 * Declares the contract for system accounts of a single account type: listing them, finding one by
 * name, adding, renaming and removing them, and reading or writing their account info and
 * credentials by account name, with nullable names allowed on most lookups.
 */
package com.zendevan.components.login

import android.accounts.Account
import com.zendevan.components.login.util.GarminCredentials

interface EarthmateSystemAccountProvider {

    fun accountNames(): Set<String>

    fun accountWithType(): Account?

    fun accountWithTypeAndName(name: String?): Account?

    fun accountsWithType(): List<Account>

    fun addAccountExplicitly(name: String?, password: String?): Boolean

    fun getAccountInfo(accountName: String?): ExploreAccountInfo

    fun getCredentials(accountName: String?): GarminCredentials?

    fun removeAccount(account: Account?)

    fun removeAccountsExcept(name: String?)

    fun removeAllAccounts()

    fun renameAccount(oldAccountName: String, newAccountName: String)

    fun setAccountInfo(accountInfo: ExploreAccountInfo)

    fun setCredentials(credentials: GarminCredentials, accountName: String)

}
