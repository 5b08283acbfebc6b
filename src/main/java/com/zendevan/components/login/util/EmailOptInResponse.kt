/*
 * Decodes a single boolean reporting whether the email opt-in is active.
 */
package com.zendevan.components.login.util

import com.squareup.moshi.Json

data class EmailOptInResponse(
    @Json(name = "IsOptedIn") val isOptedIn: Boolean
)
