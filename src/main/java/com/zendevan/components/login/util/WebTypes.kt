package com.zendevan.components.login.util

import defaults.DefaultValues

/**
 * The client id for the web api.
 */
const val WEB_CLIENT_ID = "MESSENGER_MOBILE_ANDROID"

/**
 * Returns the empty credentials for the user.
 * @param customerId the customer id.
 * @return the credentials.
 */
fun getEmptyCredentials(customerId: WebCustomerId): GarminCredentials {
    // Only the customer id carries real data; tokens and strings are empty, and the remaining
    // fields are defaults or null.
    return GarminCredentials(
        AccessToken(""),
        null,
        RefreshToken(""),
        "",
        customerId,
        DefaultValues.defaultValue(),
        DefaultValues.defaultValue(),
        null,
        null
    )
}
