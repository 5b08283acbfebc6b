/*
 * Runs a Compose screen for a pairing conflict and turns its clicks into sign-in, sign-out,
 * unpairing or pairing steps, followed by a return to the map. onCreate injects the managers and
 * reads a ConflictReason from the intent extras into the view model's UI state. It then sets the
 * content and only after that starts collecting clicks, because the collectors use the injected
 * fields. Each click event picks one branch, and most branches open the map with
 * FLAG_ACTIVITY_CLEAR_TOP and finish. The contact-support branch instead starts login for a
 * result, and onActivityResult finishes only when that login returns RESULT_OK.
 */
package com.zendevan.components.pairing.conflict

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.zendevan.appcore.IntentFactory
import com.zendevan.components.login.LogInManager
import com.zendevan.components.login.LoggedInStatus
import com.zendevan.components.web.uac.SubscriptionsManager
import com.zendevan.earthmate.ZendeVanApplication
import com.zendevan.earthmate.R
import javax.inject.Inject
import kotlinx.coroutines.launch

class ConflictActivity : AppCompatActivity() {

    val viewModel: ConflictViewModel by viewModels()

    @Inject
    lateinit var logInManager: LogInManager

    @Inject
    lateinit var subscriptionsManager: SubscriptionsManager

    @Inject
    lateinit var activityIntents: IntentFactory

    private fun initFlows() {
        lifecycleScope.launch {
            viewModel.conflictClickEventFlow.collect {
                // A null content is ignored, and every other event maps to exactly one branch.
                when(it.getContentIfNotHandled()) {
                    is ConflictEvent.ContactSupport -> {
                        // Without extras the logged-in status is left as it is, but login still
                        // opens; a missing IMEI reads as 0 from getLong.
                        intent.extras?.let { extras ->
                            logInManager.setLoggedInStatus(
                                LoggedInStatus.builder()
                                    .deviceImei(extras.getLong(IMEI_EXTRA_KEY))
                                    .exploreAccount(logInManager.loggedInStatus.exploreAccount())
                                    .deviceBluetoothAddress(extras.getString(WIRELESS_ADDRESS_EXTRA_KEY))
                                    .build()
                            )
                        }
                        startActivityForResult(
                            activityIntents.openLogin(),
                            LOGIN_AS_OWNER_REQUEST_CODE
                        )
                    }

                    is ConflictEvent.Dismiss -> {
                        // Unpairs and clears the shared conflict state before navigating to the
                        // map.
                        logInManager.unpairInReach()
                        ConflictStateHolder.setGlobalConflict(null)
                        startActivity(activityIntents.openMap().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                        finish()
                    }

                    ConflictEvent.Confirm -> {
                        logInManager.signOut()
                        startActivity(activityIntents.openMap().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                        finish()
                    }

                    ConflictEvent.Unknown -> openWebsite()
                    null -> { }

                    is ConflictEvent.Retry,
                    is ConflictEvent.Cancel -> {
                        // Without extras no pairing or poller stop happens, yet the screen still
                        // navigates to the map.
                        intent.extras?.let { extras ->
                            logInManager.signOutAndPair(
                                extras.getLong(IMEI_EXTRA_KEY),
                                extras.getString(WIRELESS_ADDRESS_EXTRA_KEY),
                            )
                            subscriptionsManager.stopPollerAndClearSubsInfo()
                        }

                        startActivity(activityIntents.openMap().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                        finish()
                    }
                }
            }
        }
    }

    private fun openWebsite() {
        val webpage: Uri = Uri.parse(getString(R.string.ir_uac_website))
        val intent = Intent(Intent.ACTION_VIEW, webpage)
        // If no app can handle the URL, nothing happens and the screen stays open.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed login leaves the user on this screen, where back navigation is
        // disabled.
        if (requestCode == LOGIN_AS_OWNER_REQUEST_CODE && resultCode == RESULT_OK) {
            startActivity(activityIntents.openMap().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as ZendeVanApplication).applicationComponent.inject(this)
        intent.extras?.let {
            // API 33 and later use the typed getSerializable, while older versions use a safe
            // cast, so a value of another type becomes null and the default UI state stays.
            val reason: ConflictReason? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                it.getSerializable(CONFLICT_REASON_EXTRA_KEY, ConflictReason::class.java)
            } else {
                it.getSerializable(CONFLICT_REASON_EXTRA_KEY) as? ConflictReason
            }
           reason?.let { conflictReason ->
               viewModel.setConflictUiState(conflictReason.toUiState())
           }
        }
        setContent {
            ConflictView(viewModel = viewModel)
        }
        initFlows()
    }

    override fun onDestroy() {
        super.onDestroy()
        logInManager.dispose()
    }

    companion object {
        /**
         * Callers must put the IMEI as a Long, the address as a String and the reason as a
         * Serializable ConflictReason under these keys.
         */
        const val LOGIN_AS_OWNER_REQUEST_CODE = 1
        const val IMEI_EXTRA_KEY = "IMEI_KEY"
        const val WIRELESS_ADDRESS_EXTRA_KEY = "WIRELESS_ADDRESS_KEY"
        const val CONFLICT_REASON_EXTRA_KEY = "CONFLICT_REASON_KEY"
    }

}
