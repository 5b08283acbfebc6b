package com.zendevan.components.login.util

import time.Clock
import time.Timestamp

sealed class MfaStatusResponse {

    data class Enabled(
        val token: MfaToken? = null,
        val expirationDate: Timestamp? = null,
    ) : MfaStatusResponse() {

        // A token is only usable while its expiration date lies in the future.
        fun hasValidToken(): Boolean {
            // A missing token or date counts as invalid; an expiration equal to now is already
            // expired.
            return token != null && expirationDate != null && expirationDate > Clock.now()
        }
    }

    object Disabled : MfaStatusResponse()
    object Unknown : MfaStatusResponse()
}
