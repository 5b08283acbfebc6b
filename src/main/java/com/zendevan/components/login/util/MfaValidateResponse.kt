/*
 * Validation reply with the customer id, the MFA token and its expiration as a string, where every
 * field may be null.
 */
package com.zendevan.components.login.util

import com.squareup.moshi.Json

data class MfaValidateResponse(
    @Json(name = "customerGUID")
    val customerId: String? = null,
    @Json(name = "mfaToken")
    val mfaToken: String? = null,
    @Json(name = "mfaExpirationTimestamp")
    val mfaExpirationTimestamp: String? = null,
)
