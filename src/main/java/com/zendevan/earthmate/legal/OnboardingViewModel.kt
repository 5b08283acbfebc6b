/*
 * Keeps the shown onboarding page and the latest click as StateFlows, which outlive activity
 * recreation; the page starts at INFO.
 */
package com.zendevan.earthmate.legal

import androidx.lifecycle.ViewModel
import com.zendevan.components.login.util.Event
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull

class OnboardingViewModel: ViewModel() {

    private val onboardingUiMutableStateFlow = MutableStateFlow(OnboardingUiState.INFO)
    val onboardingUiStateFlow = onboardingUiMutableStateFlow

    private val onboardingClickEventMutableFlow = MutableStateFlow<Event<OnboardingClick>?>(null)
    /**
     * filterNotNull hides the initial null, so collectors see only real clicks, each wrapped in a
     * new Event.
     */
    val onboardingClickEventFlow = onboardingClickEventMutableFlow.filterNotNull()

    fun sendClick(click: OnboardingClick) {
        onboardingClickEventMutableFlow.value = Event(click)
    }

    fun setUiState(uiState: OnboardingUiState) {
        onboardingUiMutableStateFlow.value = uiState
    }
}
