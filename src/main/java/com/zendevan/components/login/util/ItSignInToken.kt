package com.zendevan.components.login.util

import com.squareup.moshi.Json

/**
 * @property[loginToken] The sign-in token
 * @property[userName] The user name used for login
 * @property[service] The service being signed in to
 */
data class ItSignInToken(
    @Json(name = "logintoken")
    val loginToken: String,
    @Json(name = "username")
    val userName: String,
    @Json(name = "service")
    val service: String,
)
