/*
 * Hosts a Compose screen whose clicks arrive from AccountAndSyncViewModel as SyncScreenState
 * events, and turns them into navigation here. onCreate injects dependencies, sets the content,
 * installs a back handler and starts collecting click events. onResume refreshes the login state
 * and, only when signed in, the session, profile, last sync time and tracking state. Page state
 * and click events both live in the view model, so the activity keeps no screen state of its own.
 */
package com.zendevan.components.accountandsync

import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.composethemeadapter.MdcTheme
import com.zendevan.appcore.IntentFactory
import com.zendevan.appcore.LoginPreferences
import com.zendevan.appcore.SyncPrefs
import com.zendevan.components.webview.ExploreDomainWebSiteLink
import com.zendevan.earthmate.ZendeVanApplication
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The account and sync screen: profile, last sync, LiveTrack state, sign out, and the rows that
 * open email preferences, favourite activities and the data and privacy page.
 */
class AccountAndSyncActivity : AppCompatActivity() {
    @Inject
    lateinit var viewModelFactory: AccountAndSyncViewModelFactory

    @Inject
    lateinit var exploreAccountStore: LoginPreferences

    @Inject
    lateinit var activityIntents: IntentFactory

    /**
     * The delegate is lazy, so viewModelFactory must be injected before viewModel is first read;
     * onCreate injects before setContent uses it.
     */
    private val viewModel by viewModels<AccountAndSyncViewModel> { viewModelFactory.getViewModelFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (application as ZendeVanApplication).applicationComponent.inject(this)

        setContent {
            MdcTheme {
                AccountAndSyncBaseView(viewModel)
            }
        }

        // The data and privacy page closes back to the account view before the screen closes.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // A page state of Confirm means the data and privacy page is showing, so back sets
                // Dismiss; any other state finishes the activity.
                if (viewModel.getAccountAndSyncPageStateFlow().value == DialogAction.Confirm) {
                    viewModel.setPage(DialogAction.Dismiss)
                } else {
                    finish()
                }
            }
        })

        // Collection is launched in lifecycleScope, so it runs from creation until the activity is
        // destroyed, not only while it is resumed.
        initFlows()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, before the signed-in check below reads the flow's current
        // value.
        viewModel.refreshLoggedInState()
        if (viewModel.getIsLoggedInFlow().value) {
            viewModel.refreshSessionExpired()
            viewModel.refreshGcProfileInfo()
            // 0 means never synced: the view then shows its no-time text.
            val lastSyncTime = SyncPrefs.getLastSyncTime(this)
            viewModel.setLastSyncTime(if (lastSyncTime > 0) Date(lastSyncTime) else null)
            viewModel.fetchUserProfileAndSave()
            viewModel.refreshLiveTrackState()
        }
    }

    private fun initFlows() {
        lifecycleScope.launch {
            // A null event, or one whose content getContentIfNotHandled() does not return,
            // triggers nothing.
            viewModel.getAccountAndSyncClickEventFlow().collect { event ->
                event?.getContentIfNotHandled()?.let { onClick(it) }
            }
        }
    }

    /**
     * Each SyncScreenState value stands for one clicked row, and this branch decides where it
     * leads; values not listed fall to the else branch and do nothing.
     */
    private fun onClick(state: SyncScreenState) {
        when (state) {
            // Sign out, confirmed in the dialog.
            SyncScreenState.Syncing -> {
                viewModel.signOut()
                // After sign-out the stored last sync time is cleared, then login state is
                // refreshed so the view moves to the signed-out layout.
                SyncPrefs.clearLastSyncTime(this)
                viewModel.refreshLoggedInState()
            }
            SyncScreenState.GetStarted -> startActivity(activityIntents.openLogin())
            SyncScreenState.Cancelled ->
                startActivity(activityIntents.openWebPage(ExploreDomainWebSiteLink.LIVETRACK_SETTINGS.name))
            SyncScreenState.Disabled -> startActivity(activityIntents.openEmailPreferences())
            SyncScreenState.Timeout -> startActivity(activityIntents.openFavoriteActivities())
            // This opens the data and privacy page inside this screen by setting the page state to
            // Confirm; back then returns to the account view through Dismiss.
            SyncScreenState.Unauthorized -> viewModel.setPage(DialogAction.Confirm)
            // Addresses from the view model are opened with a plain ACTION_VIEW intent, in
            // whatever app handles that URI.
            SyncScreenState.Paused -> openBrowser(viewModel.getManageGarminAccountUrl())
            // Rows of the data and privacy page.
            SyncScreenState.Idle -> openBrowser(viewModel.getViewAndDownloadDataOnlineUrl())
            SyncScreenState.Completed -> startActivity(activityIntents.openPrivacyPolicy())
            SyncScreenState.NetworkError -> startActivity(activityIntents.openEula())
            // Both states lead to the same combined EULA and privacy policy screen.
            SyncScreenState.Enabled, SyncScreenState.Success -> startActivity(activityIntents.legalEulaAndPrivacyPolicy())
            SyncScreenState.Empty -> startActivity(activityIntents.openCloudStorage())
            else -> Unit
        }
    }

    private fun openBrowser(uri: android.net.Uri) {
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }
}
