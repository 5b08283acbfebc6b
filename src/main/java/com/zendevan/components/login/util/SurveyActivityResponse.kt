/*
 * Moshi model for one activity type survey preference; activityTypeId and selected are required,
 * while the ids and the raw, unparsed date strings default to null.
 */
package com.zendevan.components.login.util

import com.squareup.moshi.Json

data class SurveyActivityResponse(
    @Json(name = "surveyActivityPreferenceId") val surveyActivityPreferenceId: Long? = null,
    @Json(name = "userId") val userId: Long? = null,
    @Json(name = "activityTypeId") val activityTypeId: Int,
    @Json(name = "selected") val selected: Boolean,
    @Json(name = "createdDate") val createdDate: String? = null,
    @Json(name = "modifiedDate") val modifiedDate: String? = null,
    @Json(name = "processedDate") val processedDate: String? = null
)
