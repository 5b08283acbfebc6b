/*
 * Pairs a service ticket with a service URL as one authentication input.
 */
package com.zendevan.components.login.util

import okhttp3.HttpUrl

data class AuthenticateWithServiceTicketInput(
    val serviceTicket: ServiceTicket,
    val serviceUrl: HttpUrl
)
