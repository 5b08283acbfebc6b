/*
 * Request body that pairs an MFA token with a customerGUID for validation.
 */
package com.zendevan.components.login.util

import com.squareup.moshi.Json

data class MfaValidateBody(
    @Json(name = "mfaToken")
    val mfaToken: String,
    @Json(name = "customerGUID")
    val customerId: String,
)
