package com.zendevan.components.login.util

import com.squareup.moshi.Json

/**
 * @property[serviceUrl] The service URL returned by the sign-in response
 * @property[serviceTicket] The service ticket returned by the sign-in response
 */
data class ItServiceUrlServiceTicket(@Json(name = "serviceUrl") val serviceUrl: String, @Json(name = "serviceTicket") val serviceTicket: String)
