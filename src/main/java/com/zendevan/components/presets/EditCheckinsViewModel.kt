package com.zendevan.components.presets

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevan.components.login.LogInManager
import com.zendevan.components.login.util.AccessToken
import com.zendevan.datacore.messaging.PresetMessage
import com.zendevan.components.login.util.Event
import com.zendevan.components.login.util.UpdateCheckInRequest
import com.zendevan.components.login.util.getAccessTokenAuthorization
import com.zendevan.datacore.messaging.Recipient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Holds the recipient selection for editing check-ins and runs the enable, update and poll calls,
 * reporting failures through the UI state flow.
 */
class EditCheckinsViewModel(
    private val garminMessengerClient: GarminMessengerClient,
    private val logInManager: LogInManager
): ViewModel() {

    /**
     * Null means connectivity has not been reported yet; only an explicit false can move the
     * screen to ERROR.
     */
    private val hasInternetConnectionMutableStateFlow = MutableStateFlow<Boolean?>(null)
    val hasInternetConnectionStateFlow = hasInternetConnectionMutableStateFlow
    private val editCheckinsClickEventMutableFlow = MutableStateFlow<Event<UiState>?>(null)
    val editCheckinsClickEventFlow = editCheckinsClickEventMutableFlow.asSharedFlow()
    private val editCheckinsUiMutableStateFlow = MutableStateFlow<EditCheckinsUiState?>(null)
    val editCheckinsUiStateFlow = editCheckinsUiMutableStateFlow.asStateFlow()
    private val recipientsListMutableStateFlow = MutableStateFlow<List<Recipient>>(emptyList())
    val recipientsListFlow = recipientsListMutableStateFlow.asStateFlow()
    var initialRecipientList: List<Recipient> = emptyList()
        private set
    init {
        initInternetConnectionFlow()
    }

    private fun initInternetConnectionFlow() {
        viewModelScope.launch(Dispatchers.Main) {
            hasInternetConnectionStateFlow.collect {
                // Only a LOADING screen is switched to ERROR on going offline; other states are
                // left untouched.
                if (editCheckinsUiStateFlow.value == EditCheckinsUiState.LOADING && it == false) {
                    setEditCheckinsUiState(EditCheckinsUiState.ERROR)
                }
            }
        }
    }

    fun setHasInternetConnection(isConnected: Boolean) {
        hasInternetConnectionMutableStateFlow.value = isConnected
    }
    /**
     *  Toggles the recipient address and adds it to the list if it does not contain AND max limit (32) is not reached
     *  removes the recipient from the list if it is present in the list.
     */
    fun toggleRecipient(recipient: Recipient) {
        // At 32 recipients new addresses are ignored, but removing one is still allowed.
        val maxAddressReached = recipientsListMutableStateFlow.value.size == 32
        // Duplicates are detected by address, so two Recipient objects with the same address count
        // as one.
        val isInList = recipientsListMutableStateFlow.value.map { it.address }.contains(recipient.address)
        if (!maxAddressReached && !isInList) {
            recipientsListMutableStateFlow.value += recipient
        } else if (isInList) {
            recipientsListMutableStateFlow.value -= recipient
        }
    }

    fun enableAndUpdateCheckIns(
        recipients: List<Recipient>,
        language: Locale,
        onSuccess: (List<PresetMessage>, Int) -> Unit,
    ) {
        // Without stored credentials nothing is launched and the UI state is not changed.
        logInManager.getGarminCredentials()?.let {
            val accessToken = AccessToken(getAccessTokenAuthorization(it.accessToken.value))
            viewModelScope.launch(Dispatchers.Main) {
                garminMessengerClient.enableCheckIns(accessToken, language)?.let {
                    val isPolled = garminMessengerClient.pollEnableOrUpdateCheckinsStatus(
                        usesCheckIns = true,
                        accessToken = accessToken
                    )
                    if (!isPolled) {
                        setEditCheckinsUiState(EditCheckinsUiState.ERROR)
                        return@launch
                    }
                    // onSuccess fires twice on this path: first with an empty list and 0 here,
                    // then with the fetched check-ins and 1 from updateCheckins.
                    onSuccess(emptyList(), 0) // check-ins enabled
                    // The update starts only after the enable poll has succeeded.
                    updateCheckins(recipients, language,onSuccess)
                } ?: setEditCheckinsUiState(EditCheckinsUiState.ERROR)
            }
        }
    }

    fun postClick(click: UiState) {
        editCheckinsClickEventMutableFlow.value = Event(click)
    }
    fun setEditCheckinsUiState(uiState: EditCheckinsUiState) {
        editCheckinsUiMutableStateFlow.value = uiState
    }

    /**
     *  Updates or adds check-ins
     *  @param language. Application language
     *  @param recipients. The address of the check-ins to be added to the check-in list.
     *  @param onSuccess. A function parameter receiver. It returns the [List] of check-ins and status of check-ins
     *      as [Int]: 0 after check-ins were enabled, 1 after they were updated
     */
    fun updateCheckins(
        recipients: List<Recipient>,
        language: Locale,
        onSuccess: (List<PresetMessage>, Int) -> Unit
    ) {
        logInManager.getGarminCredentials()?.let {
            val accessToken = AccessToken(getAccessTokenAuthorization(it.accessToken.value))
            val updateCheckInRequestModel = UpdateCheckInRequest(
                language.toLanguageTag(),
                if (recipients.isEmpty()) { // use account name if empty
                    // Falls back to an empty string when no account name is available.
                    logInManager.getAccountInfo().accountName() ?: ""
                } else { // use recipient's address unless it is social
                    // Social recipients are dropped, e.g. two non-social addresses a and b give
                    // "a,b"; if every recipient is social the string is empty, not the account
                    // name.
                    recipients
                        .filter { !it.isSocialType() }
                        .joinToString(separator = ",") {
                            it.address
                        }
                },
                recipients.any { recipient -> recipient.type == 3 },
                recipients.any { recipient -> recipient.type == 4 },
                recipients.any { recipient -> recipient.type == 5 }
            )
            viewModelScope.launch(Dispatchers.Main) {
                // Make a call to update checkins
                garminMessengerClient.updateCheckIns(accessToken, updateCheckInRequestModel)?.let {
                    // Poll checkins status
                    val isPolled = garminMessengerClient.pollEnableOrUpdateCheckinsStatus(
                        usesCheckIns = false,
                        accessToken = accessToken
                    )
                    // Update UI state
                    if (!isPolled) {
                        setEditCheckinsUiState(EditCheckinsUiState.ERROR)
                        return@launch
                    }
                    val checkins = garminMessengerClient.getCheckins(accessToken)
                    // When fetching check-ins returns null, onSuccess is skipped and the UI state
                    // is set to ERROR.
                    if (checkins != null) {
                        onSuccess(checkins.toPresetCheckIns(), 1)
                    } else {
                        setEditCheckinsUiState(EditCheckinsUiState.ERROR)
                    }
                } ?: setEditCheckinsUiState(EditCheckinsUiState.ERROR)
            }
        }
    }

    fun setRecipientsList(recipients: List<Recipient>) {
        recipientsListMutableStateFlow.value = recipients
        // Immutable list shall be set once and only once as it contains
        // unmodified recipients of the presets to be modified
        if (initialRecipientList.isEmpty()) {
            // Only the first non-empty list is kept; it is copied with toMutableList, so later
            // changes to the caller's list do not alter it.
            initialRecipientList = recipients.toMutableList()
        }
    }
}
