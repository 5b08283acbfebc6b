/*
 * Holds the favorite activity selection as state flows. getFavoriteActivities loads the user's
 * chosen activities and seeds both a web copy and an editable selection. toggleActivity edits only
 * the selection, and hasChanges and getActivityDiff compare the selection with the web copy.
 * Clicks are wrapped in Event on their own flow, and loading and error state are exposed as flows
 * for the screen.
 */
package com.zendevan.components.accountandsync

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevan.components.login.LogInManager
import com.zendevan.components.login.util.AccessToken
import com.zendevan.components.login.util.Event
import com.zendevan.components.login.util.getAccessTokenAuthorization
import com.zendevan.components.presets.GarminMessengerClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class FavoriteActivitiesViewModel(
    val logInManager: LogInManager,
    val messengerClient: GarminMessengerClient
) : ViewModel() {

    internal val shouldShowLoadingIndicator = MutableStateFlow(false)
    val shouldShowErrorDialog = MutableStateFlow(false)
    var wasErrorDialogShown = false
    private val favoriteActivitiesFromWeb = MutableStateFlow<List<ActivityType>?>(null)
    private val favoriteActivitiesClickMutableStateFlow = MutableStateFlow<Event<SyncEvent>?>(null)
    val favoriteActivitiesClickFlow = favoriteActivitiesClickMutableStateFlow.asStateFlow()

    private val selectedFavoriteActivitiesMutableStateFlow =
        MutableStateFlow<List<ActivityType>?>(null)
    val selectedActivitiesFlow = selectedFavoriteActivitiesMutableStateFlow.asStateFlow()

    /**
     * Returns removed activities followed by added ones, with nothing marking which is which; e.g.
     * web [A, B] and selection [B, C] give [A, C]. A null list on either side counts as empty.
     */
    fun getActivityDiff(): List<ActivityType> {
        val activitiesFromWeb = favoriteActivitiesFromWeb.value ?: emptyList()
        val selectedActivities = selectedActivitiesFlow.value ?: emptyList()

        val addedIds = selectedActivities - activitiesFromWeb.toSet()
        val removedIds = activitiesFromWeb - selectedActivities.toSet()

        return removedIds + addedIds
    }

    fun getFavoriteActivities() {
        viewModelScope.launch {
            val credentials = logInManager.getGarminCredentials() ?: return@launch
            shouldShowLoadingIndicator.value = true

            val authorization = AccessToken(getAccessTokenAuthorization(credentials.accessToken.value))
            val getActivitiesResult =
                messengerClient.getFavoriteActivities(accessToken = authorization)

            // Keeps only entries marked selected and maps each to the ActivityType with the same
            // id; ids with no matching enum value are dropped, and a null response stays null.
            val activities = getActivitiesResult?.filter {
                it.selected
            }?.mapNotNull { favoriteActivity ->
                ActivityType.values().firstOrNull { it.id == favoriteActivity.activityTypeId }
            }

            if (activities != null) {
                updateActivitiesFromWeb(activities)
                shouldShowLoadingIndicator.value = false
            }

            // A null response is the only failure signal here; any non-null list, even an empty
            // one, clears the error flag.
            shouldShowErrorDialog.value = activities == null
        }
    }

    private fun updateActivitiesFromWeb(activities: List<ActivityType>) {
        setFavoriteActivities(activities)
    }

    fun onClick(click: SyncEvent) {
        favoriteActivitiesClickMutableStateFlow.value =
            Event(click)
    }

    /**
     * Both flows get the same list, so hasChanges reports false until the selection is toggled.
     */
    fun setFavoriteActivities(activities: List<ActivityType>?) {
        favoriteActivitiesFromWeb.value = activities
        selectedFavoriteActivitiesMutableStateFlow.value = activities
    }

    /**
     * True unless both lists are non-null, equal in size and every selected item is in the web
     * list; e.g. web [A, B] with selection [B, A] gives false, selection [A] gives true, and any
     * null gives true.
     */
    fun hasChanges(): Boolean {
        var containsAll = false
        selectedActivitiesFlow.value?.let { selectedActivities ->
            containsAll =
                favoriteActivitiesFromWeb.value?.containsAll(selectedActivities) ?: false
        }
        val equalsSize =
            if (selectedActivitiesFlow.value == null || favoriteActivitiesFromWeb.value == null) {
                false
            } else {
                (favoriteActivitiesFromWeb.value?.size == selectedActivitiesFlow.value?.size)
            }

        return !containsAll || !equalsSize
    }

    /**
     * Removes the activity if present, adds it otherwise; a null selection stays null, so toggling
     * does nothing before a load.
     */
    fun toggleActivity(activity: ActivityType) {
        val selectedFavorites = selectedActivitiesFlow.value?.toMutableList()
        if (selectedFavorites?.contains(activity) == true) {
            selectedFavorites.remove(activity)
        } else if (selectedFavorites?.contains(activity) == false) {
            selectedFavorites.add(activity)
        }
        selectedFavoriteActivitiesMutableStateFlow.value = selectedFavorites
    }
}
