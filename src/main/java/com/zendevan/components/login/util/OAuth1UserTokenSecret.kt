/*
 * Pairs an OAuth 1 token with its matching secret as one value.
 */
package com.zendevan.components.login.util

data class OAuth1UserTokenSecret(
    val token: OAuth1Token,
    val secret: OAuth1Secret
)
