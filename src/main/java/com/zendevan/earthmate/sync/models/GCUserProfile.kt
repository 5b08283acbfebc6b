/*
 * Holds a user profile decoded from JSON by Moshi, with each property mapped to its key through
 * @Json and defaulting to null, or to an empty list for roles.
 */
package com.zendevan.earthmate.sync.models

import com.squareup.moshi.Json

data class GCUserProfile(
    @Json(name = "profileId") val profileId: Int? = null,
    @Json(name = "displayName") val displayName: String? = null,
    @Json(name = "fullName") val fullName: String? = null,
    @Json(name = "userName") val userName: String? = null,
    @Json(name = "userRoles") val userRoles: List<String> = emptyList(),
    @Json(name = "profileImageUrlSmall") val profileImageUrlSmall: String? = null,
    @Json(name = "profileImageUrlMedium") val profileImageUrlMedium: String? = null,
    @Json(name = "profileImageUrlLarge") val profileImageUrlLarge: String? = null
)
