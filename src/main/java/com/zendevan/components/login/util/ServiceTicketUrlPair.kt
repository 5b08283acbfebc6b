/*
 * Bundles a service ticket with the URL it belongs to.
 */
package com.zendevan.components.login.util

import okhttp3.HttpUrl

data class ServiceTicketUrlPair(val ticket: ServiceTicket, val url: HttpUrl)
