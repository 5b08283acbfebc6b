/*
 * Enumerates the distinct conflict screens by cause: sign-in and pairing order mismatches, another
 * device active on the account, failed availability or swap checks, no connectivity, and
 * non-consumer account mismatches.
 */
package com.zendevan.components.pairing.conflict

/**
 * The UI states that a conflict screen can show.
 */
enum class ConflictUiState {
    FIRST_SIGN_IN_THEN_PAIR_DIFFERENT_DEVICE, FIRST_PAIR_THEN_SIGN_IN_DIFFERENT_ACCOUNT_NO_DEVICE_ASSIGNED, FIRST_PAIR_THEN_SIGN_IN_DIFFERENT_ACCOUNT_ANOTHER_DEVICE_ASSIGNED,

    DIFFERENT_DEVICE_ACTIVE_ON_ACCOUNT,

    FIRST_PAIR_FAILED_DEVICE_AVAILABILITY, FIRST_PAIR_FAILED_RMA_SWAP,

    FIRST_SIGN_IN_FAILED_DEVICE_AVAILABILITY, FIRST_SIGN_IN_FAILED_CAN_RMA_SWAP,

    NO_INTERNET,

    NON_CONSUMER_ACCOUNT_DEVICE_MISMATCH
}
