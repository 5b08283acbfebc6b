/*
 * Hosts a Compose screen where the user sets an email opt-in and submits it, linking view-model
 * flows to navigation, button state and an error dialog. onCreate injects dependencies before
 * anything reads the view model, sets the content, then starts three collectors in lifecycleScope:
 * one for click events, one that keeps the submit button in step with the opt-in values, and one
 * that shows a dialog whenever shouldShowErrorDialog turns true. A connectivity receiver, active
 * between onResume and onPause, drives that flag and reloads the opt-in if none has loaded.
 */
package com.zendevan.components.accountandsync

import com.zendevan.components.R
import android.content.DialogInterface
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.zendevan.components.util.NetworkConnectivityMonitor
import com.zendevan.earthmate.ZendeVanApplication
import com.google.android.material.composethemeadapter.MdcTheme
import javax.inject.Inject
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class EmailPreferencesActivity : AppCompatActivity() {
    @Inject
    lateinit var viewModelFactory: EmailPreferencesViewModelFactory

    /**
     * viewModels is lazy, so the lateinit factory is only read on first access, which comes after
     * inject in onCreate.
     */
    private val viewModel by viewModels<EmailPreferencesViewModel> { viewModelFactory.viewModelFactory() }
    private val internetConnectivityUtil = NetworkConnectivityMonitor(::onConnectivityStateChanged)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (application as ZendeVanApplication).applicationComponent.inject(this)

        setContent {
            MdcTheme {
                EmailPreferencesView(viewModel)
            }
        }

        initFlows()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(internetConnectivityUtil.mConnReceiver)
    }

    override fun onResume() {
        super.onResume()
        ContextCompat.registerReceiver(
            this,
            internetConnectivityUtil.mConnReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
            ContextCompat.RECEIVER_EXPORTED
        )
    }

    private fun initFlows() {
        viewModel.getEmailOptIn()

        lifecycleScope.launch {
            viewModel.emailPreferencesClickFlow.collect { event ->
                event?.getContentIfNotHandled()?.let { action ->
                    when (action) {
                        EmailPreferenceAction.NavigateBack -> finish()
                        // The button goes to DISABLED_LOADING first so the value-comparison
                        // collector stops changing it while the save runs. Nothing is sent if no
                        // opt-in value has loaded yet.
                        EmailPreferenceAction.SubmitClicked -> {
                            viewModel.setButtonState(ButtonState.DISABLED_LOADING)
                            val currentEmailOptIn = viewModel.emailOptInFlow.value
                            currentEmailOptIn?.let {
                                viewModel.setEmailOptIn(currentEmailOptIn)
                            }
                        }
                        is EmailPreferenceAction.CheckBox -> {
                            viewModel.setEmailOptInValue(action.value)
                        }
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.emailOptInFlow.filterNotNull().combine(viewModel.emailOptInWebValueFlow.filterNotNull()) { aValue, bValue ->
                Pair(aValue, bValue)
            }.collect { optInPair ->
                if (viewModel.buttonStateFlow.value != ButtonState.DISABLED_LOADING) {
                    // Submitting only makes sense when the local choice differs from the stored
                    // web value: true against false gives ENABLED, while true against true gives
                    // DISABLED. Both flows must have emitted a non-null value before this runs.
                    if (optInPair.second == optInPair.first) {
                        viewModel.setButtonState(ButtonState.DISABLED)
                    } else {
                        viewModel.setButtonState(ButtonState.ENABLED)
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.shouldShowErrorDialog.collect { showDialog ->
                if (showDialog) {
                    showDialog()

                    // The dialog replaces any spinner, so the loading indicator is cleared once it
                    // is shown.
                    viewModel.shouldShowLoadingIndicator.value = false
                }
            }
        }
    }

    private fun showDialog() {
        AlertDialog.Builder(this).run {

            setMessage(getString(R.string.email_preference_connection_dropped))
            setPositiveButton(getString(R.string.ok_button_title)) { dialog, _ ->
                onDialogDismiss(dialog)
            }
            create()
        }.show()
    }

    private fun onDialogDismiss(dialog: DialogInterface) {
        dialog.dismiss()
    }

    /**
     * Invoked by NetworkConnectivityMonitor through the receiver. It raises the error flag on
     * disconnect and clears it on reconnect.
     */
    private fun onConnectivityStateChanged(isConnected: Boolean) {
        if (!isConnected) {
            viewModel.shouldShowErrorDialog.value = true
        } else {
            viewModel.shouldShowErrorDialog.value = false

            // load again if no value has been loaded yet
            if (viewModel.emailOptInFlow.value == null) {
                viewModel.getEmailOptIn()
            }
        }
    }
}
