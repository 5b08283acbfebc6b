package com.zendevan.components.login.util

import com.squareup.moshi.Json

/**
 * A structure describing web map share information.
 */
data class WebMapShareInfo(
    @Json(name = "HasConsentedToMapShare")
    val isMapShareConsented: Boolean,
    @Json(name = "MapShareIsEnabled")
    val isMapShareEnabled: Boolean,
    @Json(name = "MapShareUrl")
    val mapShareUrl: String?,
    @Json(name = "WasLiveTrackReleased")
    val wasLiveTrackReleased: Boolean,
    @Json(name = "LiveTrackIsEnabled")
    val isLiveTrackEnabled: Boolean,
    @Json(name = "HasConsentedToLiveTrack")
    val isLiveTrackConsented: Boolean,
    @Json(name = "LiveTrackUrl")
    val liveTrackUrl: String?
)
