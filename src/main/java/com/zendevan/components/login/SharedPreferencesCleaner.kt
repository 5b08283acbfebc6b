/*
 * Resets locally persisted app state at two points, sign-out and unpair. onSignOut clears the
 * stored operation unconditionally, along with banner, sync, activation-dialog, acceptance,
 * user-type and preset-message data, and then empties the given LoginPreferences. onUnpair clears
 * a narrower subset and leaves sync, acceptance and preset data untouched. Both clear the
 * operation store through clearUacOperation and differ only in the flag they pass.
 */
package com.zendevan.components.login

import android.content.Context
import com.zendevan.appcore.ActivationDialogPrefs
import com.zendevan.appcore.LoginPreferences
import com.zendevan.appcore.SimplifiedBannerPrefs
import com.zendevan.appcore.SyncPrefs
import com.zendevan.appcore.UserTypePrefs
import com.zendevan.components.pairing.conflict.UacOperationStore
import com.zendevan.datacore.messaging.PresetMessagePreferences
import com.zendevan.earthmate.sync.cloudstorage.AcceptanceStore

object SharedPreferencesCleaner
{
    // With `shouldCheckForWhitelistPref` set, a stored operation with code 3 is kept
    private fun clearUacOperation(context: Context, shouldCheckForWhitelistPref: Boolean = false)
    {
        val store = UacOperationStore(context)
        if (shouldCheckForWhitelistPref)
        {
            if (store.operationCode != 3L)
            {
                store.clear()
            }
        }
        else
        {
            store.clear()
        }
    }

    fun onSignOut(context: Context, exploreAccountStore: LoginPreferences)
    {
        // Called without the flag, so the stored operation is cleared whatever its code.
        clearUacOperation(context)
        SimplifiedBannerPrefs.clearSimplifiedBannerStateText(context)
        SyncPrefs.clearLastSyncTime(context)
        ActivationDialogPrefs.INSTANCE.setActivationDialogShown(context, false)
        AcceptanceStore.clearAcceptance(context)
        UserTypePrefs.clearUserType(context) // Clear the logged-in user's UserType
        // Clear preset messages and check-in settings.
        val presetMessagePreferences = PresetMessagePreferences(context)
        presetMessagePreferences.clearPresets()
        presetMessagePreferences.clearCheckinsSetting()
        exploreAccountStore.clearAll()
    }

    fun onUnpair(context: Context, isLoggedIn: Boolean)
    {
        // Passing true keeps a stored operation whose code is 3, unlike onSignOut.
        clearUacOperation(context, true)
        SimplifiedBannerPrefs.clearSimplifiedBannerStateText(context)
        ActivationDialogPrefs.INSTANCE.setActivationDialogShown(context, false)
        // The user type survives an unpair while someone is logged in and is cleared only when
        // nobody is.
        if (!isLoggedIn)
        {
            UserTypePrefs.clearUserType(context)
        }
    }
}
