/*
 * Holds the check-in settings screen state in state flows and runs the network calls that read and
 * change check-ins. Each request first fetches stored credentials and wraps the access token into
 * an authorization value. Results go back through onSuccess callbacks rather than into the flows,
 * so callers push data in through the setters. Connection status is collected from construction
 * and, with the UI state, decides when a load drops to ERROR.
 */
package com.zendevan.components.presets

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevan.components.login.LogInManager
import com.zendevan.components.login.util.AccessToken
import com.zendevan.datacore.messaging.PresetMessage
import com.zendevan.datacore.messaging.Recipient
import com.zendevan.components.login.util.Event
import com.zendevan.components.login.util.UpdateCheckInRequest
import com.zendevan.components.login.util.getAccessTokenAuthorization
import com.zendevan.components.util.DeviceLocaleProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import java.util.HashMap
import java.util.Locale

class CheckinsViewModel(
    private val garminMessengerClient: GarminMessengerClient,
    private val logInManager: LogInManager
) : ViewModel() {
    /**
     * Computed and sorted once, when the view model is created.
     */
    val languageCodes: List<String> = DeviceLocaleProvider.supportedLanguageCodes().sorted()

    private val selectedLanguageMutableStateFlow: MutableStateFlow<String?> = MutableStateFlow(null)
    /**
     * Null is the unset start value and is filtered out, so collectors get nothing until
     * setSelectedLanguage is first called.
     */
    val selectedLanguageFlow: Flow<String> = selectedLanguageMutableStateFlow.asStateFlow().filterNotNull()

    /**
     * Starts at CHECKINS; inside this class only ERROR is ever set, so LOADING has to come from
     * callers through setCheckinsUiState.
     */
    private val checkinsUiMutableStateFlow: MutableStateFlow<CheckinsUiState> = MutableStateFlow(CheckinsUiState.CHECKINS)
    val checkinsUiStateFlow: StateFlow<CheckinsUiState> = checkinsUiMutableStateFlow.asStateFlow()

    private val checkinsClickEventMutableFlow: MutableStateFlow<Event<EditCheckinsEvent>?> = MutableStateFlow(null)
    val checkinsClickEventFlow: Flow<Event<EditCheckinsEvent>> = checkinsClickEventMutableFlow.filterNotNull()

    private val hasInternetConnectionMutableStateFlow: MutableStateFlow<Boolean?> = MutableStateFlow(null)
    val hasInternetConnectionStateFlow: MutableStateFlow<Boolean?> = hasInternetConnectionMutableStateFlow

    private val checkinRecipientsMutableStateFlow: MutableStateFlow<List<Recipient>> = MutableStateFlow(listOf())
    val checkinRecipientsFlow: StateFlow<List<Recipient>> = checkinRecipientsMutableStateFlow.asStateFlow()

    private val checkinsMutableStateFlow: MutableStateFlow<List<PresetMessage>> = MutableStateFlow(listOf())
    val checkinsFlow: StateFlow<List<PresetMessage>> = checkinsMutableStateFlow.asStateFlow()

    init {
        // Started here so the connection collector is running before any load can be marked
        // LOADING.
        observeInternetConnection()
    }

    fun loadCheckins(onSuccess: (List<PresetMessage>, String) -> Unit) {
        viewModelScope.launch {
            // Without stored credentials the coroutine ends silently: no callback and no state
            // change.
            val credentials = logInManager.getGarminCredentials() ?: return@launch
            val accessToken = AccessToken(getAccessTokenAuthorization(credentials.accessToken.value))
            val checkins = garminMessengerClient.getCheckins(accessToken)

            // A null result from getCheckins also skips the callback and leaves the UI state as it
            // was.
            checkins?.let {
                // The reported language is taken from the last entry of the list, or the check-ins
                // locale when it is empty.
                onSuccess(it.toPresetCheckIns(), it.lastOrNull()?.languageCode ?: checkinsLocale.toLanguageTag())
            }
        }
    }

    fun emitCheckinClick(click: EditCheckinsEvent) {
        checkinsClickEventMutableFlow.value = Event(click)
    }

    fun observeInternetConnection() {
        viewModelScope.launch(Dispatchers.Main) {
            // Runs on Main for the lifetime of viewModelScope; a StateFlow delivers its current
            // value first, so the initial null reaches handleInternetStatus.
            hasInternetConnectionStateFlow.collect { hasInternetConnection ->
                handleInternetStatus(hasInternetConnection)
            }
        }
    }

    // A lost connection while loading switches the screen to the error state
    private fun handleInternetStatus(hasInternetConnection: Boolean?) {
        // Only false counts: null and true leave the state alone, and regaining the connection
        // does not leave ERROR.
        if (checkinsUiStateFlow.value == CheckinsUiState.LOADING && hasInternetConnection == false) {
            setCheckinsUiState(CheckinsUiState.ERROR)
        }
    }

    fun updateCheckinLanguage(
        map: HashMap<String, Boolean>?,
        recipients: List<String>,
        language: Locale,
        onSuccess: (List<PresetMessage>, String) -> Unit
    ) {
        // Credentials are read on the calling thread before launching; without them nothing is
        // sent.
        val credentials = logInManager.getGarminCredentials() ?: return
        val accessToken = AccessToken(getAccessTokenAuthorization(credentials.accessToken.value))
        // Example: ["a","b"] gives "a,b"; an empty list falls back to the account name, or an
        // empty string when that is null.
        val recipientsString = if (recipients.isEmpty()) logInManager.getAccountInfo().accountName() ?: "" else recipients.joinToString(",")
        // A null map, or a missing key, makes that channel false.
        val updateCheckinsRequest = UpdateCheckInRequest(
            languageCode = language.toLanguageTag(),
            recipients = recipientsString,
            facebook = map?.get("FACEBOOK") ?: false,
            twitter = map?.get("TWITTER") ?: false,
            mapShare = map?.get("MAPSHARE") ?: false
        )

        viewModelScope.launch(Dispatchers.Main) {
            // A null response means the update was not accepted, so polling and refetching are
            // skipped.
            garminMessengerClient.updateCheckIns(accessToken, updateCheckinsRequest) ?: run {
                setCheckinsUiState(CheckinsUiState.ERROR)
                return@launch
            }

            val success = garminMessengerClient.pollEnableOrUpdateCheckinsStatus(
                usesCheckIns = false,
                accessToken = accessToken
            )

            // Only a successful poll refetches; a null refetch ends in ERROR, like a failed poll.
            if (success) {
                val checkins =
                    garminMessengerClient.getCheckins(accessToken) ?: run {
                        setCheckinsUiState(CheckinsUiState.ERROR)
                        return@launch
                    }
                // Reports the requested language tag, not one read from the returned list as
                // loadCheckins does.
                onSuccess(checkins.toPresetCheckIns(), language.toLanguageTag())
            } else {
                setCheckinsUiState(CheckinsUiState.ERROR)
            }
        }
    }

    fun setHasInternetConnection(hasConnection: Boolean) {
        hasInternetConnectionMutableStateFlow.value = hasConnection
    }

    fun setCheckinRecipients(recipients: List<Recipient>) {
        checkinRecipientsMutableStateFlow.value = recipients
    }

    fun setCheckins(checkins: List<PresetMessage>) {
        checkinsMutableStateFlow.value = checkins
    }

    fun setSelectedLanguage(languageCode: String) {
        selectedLanguageMutableStateFlow.value = languageCode
    }

    /**
     * StateFlow drops a value equal to the current one, so setting ERROR twice emits only once.
     */
    fun setCheckinsUiState(state: CheckinsUiState) {
        checkinsUiMutableStateFlow.value = state
    }
}
