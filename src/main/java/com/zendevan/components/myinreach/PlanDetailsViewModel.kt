/*
 * Keeps plan details screen state in StateFlows, each with a private mutable backing flow and a
 * public read-only view. The UI reports clicks through onPlanDetailsClick and pushes subscription
 * info and banner text in through the setters. Device and subscription job data pass straight
 * through to LogInManager and SubscriptionsManager. Collectors see only the latest value of each
 * flow.
 */
package com.zendevan.components.myinreach

import androidx.lifecycle.ViewModel
import com.zendevan.components.login.LogInManager
import com.zendevan.components.login.util.Event
import com.zendevan.components.myinreach.models.SubscriptionInfoUiState
import com.zendevan.components.web.uac.SubscriptionsManager
import com.zendevan.earthmate.sync.models.SimplifiedBannerState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class PlanDetailsViewModel(
    private val loginManager: LogInManager,
    private val subscriptionsManager: SubscriptionsManager,
) : ViewModel() {
    /**
     * Starts as null, so collectors must skip null until the first click arrives.
     */
    private val planDetailsClickEventMutableFlow = MutableStateFlow<Event<PlanDetailsClick>?>(null)
    val planDetailsClickEventFlow =  planDetailsClickEventMutableFlow.asStateFlow()

    /**
     * Starts from getInitialEmptyState() rather than null, though setSubscriptionInfoUiState can
     * still store null later.
     */
    private val subscriptionInfoUiStateMutableFlow = MutableStateFlow<SubscriptionInfoUiState?>(SubscriptionInfoUiState.getInitialEmptyState())
    val subscriptionInfoUiStateFlow: StateFlow<SubscriptionInfoUiState?> = subscriptionInfoUiStateMutableFlow

    private val simplifiedBannerStateMutableFlow = MutableStateFlow<SimplifiedBannerState?>(null)
    val simplifiedBannerStateFlow: StateFlow<SimplifiedBannerState?> = simplifiedBannerStateMutableFlow

    private val simplifiedBannerTextMutableFlow = MutableStateFlow("")
    val simplifiedBannerTextFlow: StateFlow<String> = simplifiedBannerTextMutableFlow

    /**
     * Custom getters run on every access, so each read calls the manager again instead of caching
     * the result.
     */
    val deviceImei get() = loginManager.safeGetDeviceImei()

    val subscriptionChanges get() = subscriptionsManager.getLatestJobIfTimeoutOrFailedStateFlow()

    val subscriptionUpdates get() = subscriptionsManager.getJobInProgressActivityTypeStateFlow()

    fun onPlanDetailsClick(click: PlanDetailsClick) {
        // A new Event replaces the previous value, so a collector that falls behind sees only the
        // most recent click.
        planDetailsClickEventMutableFlow.value = Event(click)
    }
    /**
     * Calling this function to set the details of what to display in the simplified banner
     */
    fun setSimplifiedBannerText(text: String){
        simplifiedBannerTextMutableFlow.value = text
    }
    /**
     * Calling this function to set the subscription info to display
     */
    fun setSubscriptionInfoUiState(subscriptionInfoUiState: SubscriptionInfoUiState?) {
        subscriptionInfoUiStateMutableFlow.value = subscriptionInfoUiState
    }

}
