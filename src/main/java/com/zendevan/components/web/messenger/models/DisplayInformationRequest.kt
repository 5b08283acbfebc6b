/*
 * Wraps device identifiers for JSON, with ForceCacheRefresh defaulting to true when the caller
 * omits it.
 */
package com.zendevan.components.web.messenger.models

import com.squareup.moshi.Json

data class DisplayInformationRequest(@Json(name = "DeviceIdentifiers") val deviceIdentifiers: List<DeviceIdentifier>, @Json(name = "ForceCacheRefresh") val forceCacheRefresh: Boolean = true)
