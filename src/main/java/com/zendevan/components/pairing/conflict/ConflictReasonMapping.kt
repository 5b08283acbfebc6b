/*
 * Translates each conflict reason into the UI state that picks which conflict screen to show, one
 * to one.
 */
package com.zendevan.components.pairing.conflict

/**
 * This is a when expression with no else branch, so it must cover every ConflictReason. A newly
 * added reason will not compile until it gets a branch here.
 */
fun ConflictReason.toUiState(): ConflictUiState = when (this) {
    ConflictReason.NO_INTERNET -> ConflictUiState.NO_INTERNET
    ConflictReason.FIRST_SIGN_IN_THEN_PAIR_DIFFERENT_DEVICE -> {
        ConflictUiState.FIRST_SIGN_IN_THEN_PAIR_DIFFERENT_DEVICE
    }
    ConflictReason.FIRST_PAIR_THEN_SIGN_IN_DIFFERENT_ACCOUNT_NO_DEVICE_ASSIGNED -> {
        ConflictUiState.FIRST_PAIR_THEN_SIGN_IN_DIFFERENT_ACCOUNT_NO_DEVICE_ASSIGNED
    }
    ConflictReason.FIRST_PAIR_THEN_SIGN_IN_DIFFERENT_ACCOUNT_ANOTHER_DEVICE_ASSIGNED -> {
        ConflictUiState.FIRST_PAIR_THEN_SIGN_IN_DIFFERENT_ACCOUNT_ANOTHER_DEVICE_ASSIGNED
    }
    ConflictReason.DIFFERENT_DEVICE_ACTIVE_ON_ACCOUNT -> {
        ConflictUiState.DIFFERENT_DEVICE_ACTIVE_ON_ACCOUNT
    }
    ConflictReason.FIRST_PAIR_FAILED_DEVICE_AVAILABILITY -> {
        ConflictUiState.FIRST_PAIR_FAILED_DEVICE_AVAILABILITY
    }
    // The name of this UI state constant leaves out the CAN in the reason's name, but the two
    // still pair one to one.
    ConflictReason.FIRST_PAIR_FAILED_CAN_RMA_SWAP -> {
        ConflictUiState.FIRST_PAIR_FAILED_RMA_SWAP
    }
    ConflictReason.FIRST_SIGN_IN_FAILED_DEVICE_AVAILABILITY -> {
        ConflictUiState.FIRST_SIGN_IN_FAILED_DEVICE_AVAILABILITY
    }
    ConflictReason.FIRST_SIGN_IN_FAILED_CAN_RMA_SWAP -> {
        ConflictUiState.FIRST_SIGN_IN_FAILED_CAN_RMA_SWAP
    }
    ConflictReason.NON_CONSUMER_ACCOUNT_DEVICE_MISMATCH -> {
        ConflictUiState.NON_CONSUMER_ACCOUNT_DEVICE_MISMATCH
    }
}
