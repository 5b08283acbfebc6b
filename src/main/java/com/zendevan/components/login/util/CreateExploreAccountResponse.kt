/*
 * Decodes the result of creating an Explore account, where jobId alone is nullable and defaults to
 * null.
 */
package com.zendevan.components.login.util

import com.squareup.moshi.Json

data class CreateExploreAccountResponse(
    @Json(name = "Successful") val successful: Boolean,
    @Json(name = "JobID") val jobId: Int? = null,
    @Json(name = "LocationRequired") val locationRequired: Boolean,
    @Json(name = "NoValidDevices") val noValidDevices: Boolean
)
