/*
 * Ticket authentication result: credentials on success, or a data-free Error object.
 */
package com.zendevan.components.login.util

sealed class AuthenticateWithServiceTicketResult {
    data class Success(val credentials: GarminCredentials) : AuthenticateWithServiceTicketResult()
    object Error : AuthenticateWithServiceTicketResult()
}
