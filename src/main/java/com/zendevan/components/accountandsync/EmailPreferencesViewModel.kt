/*
 * Holds the state of an email preferences screen as state flows, and loads or saves the email
 * opt-in setting through the messenger client using the signed-in credentials. getEmailOptIn reads
 * the server value into the web flow, which on first load also fills the local opt-in flow.
 * setEmailOptIn sends a chosen value; on success it writes the returned value into both flows and
 * disables the button. Clicks are wrapped in Event and published for the view. Network calls run
 * on the IO dispatcher in viewModelScope and are skipped when there are no credentials.
 */
package com.zendevan.components.accountandsync

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zendevan.components.login.LogInManager
import com.zendevan.components.login.util.AccessToken
import com.zendevan.components.login.util.Event
import com.zendevan.components.login.util.getAccessTokenAuthorization
import com.zendevan.components.presets.GarminMessengerClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class EmailPreferencesViewModel(
    private val logInManager: LogInManager,
    private val messengerClient: GarminMessengerClient
) : ViewModel() {

    val shouldShowErrorDialog: MutableStateFlow<Boolean> = MutableStateFlow(false)

    val shouldShowLoadingIndicator: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Null means no click has been posted yet; each click replaces the previous Event.
     */
    private val emailPreferencesClickMutableStateFlow: MutableStateFlow<Event<EmailPreferenceAction>?> = MutableStateFlow(null)
    val emailPreferencesClickFlow: StateFlow<Event<EmailPreferenceAction>?> =
        emailPreferencesClickMutableStateFlow.asStateFlow()

    /**
     * Stays null until the first value is known, so setEmailOptInWebValue can tell the first load
     * apart from later updates.
     */
    private val emailOptInMutableFlow: MutableStateFlow<Boolean?> = MutableStateFlow(null)
    val emailOptInFlow: StateFlow<Boolean?> = emailOptInMutableFlow.asStateFlow()

    /**
     * Last opt-in value confirmed by the server, kept apart from the local choice.
     */
    private val emailOptInWebValueMutableStateFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)
    val emailOptInWebValueFlow: StateFlow<Boolean> = emailOptInWebValueMutableStateFlow.asStateFlow()

    /**
     * Starts DISABLED and is disabled again after a successful save.
     */
    private val buttonStateMutableStateFlow: MutableStateFlow<ButtonState> = MutableStateFlow(ButtonState.DISABLED)
    val buttonStateFlow: StateFlow<ButtonState> = buttonStateMutableStateFlow.asStateFlow()

    fun getEmailOptIn() {
        viewModelScope.launch(Dispatchers.IO) {
            logInManager.garminCredentials?.let {
                shouldShowLoadingIndicator.value = true
                val response = messengerClient.getEmailOptIn(
                    AccessToken(getAccessTokenAuthorization(it.accessToken.value))
                )

                if (response != null) {
                    setEmailOptInWebValue(response.isOptedIn)
                    shouldShowLoadingIndicator.value = false
                }

                // Resets the error flag to false on success and sets it true when no response
                // arrives.
                shouldShowErrorDialog.value = (response == null)
            }
        }
    }

    fun postClick(click: EmailPreferenceAction) {
        emailPreferencesClickMutableStateFlow.value = Event(click)
    }

    fun setEmailOptIn(optIn: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            logInManager.garminCredentials?.let {
                val response = messengerClient.setEmailOptIn(
                    AccessToken(getAccessTokenAuthorization(it.accessToken.value)),
                    optIn
                )

                if (response != null) {
                    // Writes the server's returned value to both flows, so a save of true that
                    // comes back false shows false in both.
                    setButtonState(ButtonState.DISABLED)
                    setEmailOptInValue(response.isOptedIn)
                    setEmailOptInWebValue(response.isOptedIn)
                } else {
                    // Re-enabled so the same choice can be sent again.
                    setButtonState(ButtonState.ENABLED)
                    shouldShowErrorDialog.value = true
                }
            }
        }
    }

    fun setButtonState(state: ButtonState) {
        buttonStateMutableStateFlow.value = state
    }

    fun setEmailOptInValue(optedIn: Boolean) {
        emailOptInMutableFlow.value = optedIn
    }

    fun setEmailOptInWebValue(optedIn: Boolean) {
        emailOptInWebValueMutableStateFlow.value = optedIn

        // The first web value also seeds the local opt-in value.
        if (emailOptInFlow.value == null) {
            emailOptInMutableFlow.value = optedIn
        }
    }

}
