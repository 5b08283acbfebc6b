package com.zendevan.components.accountandsync

/**
 * Only ENABLED allows interaction. DISABLED_LOADING differs from DISABLED only by marking a load
 * in progress.
 */
enum class ButtonState {
    /** Interaction is allowed. */
    ENABLED,

    /** Interaction is not allowed. */
    @SuppressWarnings("AvoidDefaultState")
    DISABLED,

    /** Interaction is not allowed while loading. */
    @SuppressWarnings("AvoidDefaultState")
    DISABLED_LOADING
}
