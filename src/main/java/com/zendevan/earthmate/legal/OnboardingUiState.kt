package com.zendevan.earthmate.legal

/**
 * UI states for the onboarding screens.
 */
enum class OnboardingUiState {

    /**
     * Only two states, so a when over this enum must handle both INFO and EULA.
     */
    INFO, EULA;

}
