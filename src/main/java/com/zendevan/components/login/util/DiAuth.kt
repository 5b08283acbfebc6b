/*
 * A closed set of credentials: four OAuth 1 values together, or one OAuth 2 access token.
 */
package com.zendevan.components.login.util

sealed class DiAuth {
    data class OAuth1(
        val userToken: OAuth1Token,
        val userSecret: OAuth1Secret,
        val consumerKey: OAuth1ConsumerKey,
        val consumerSecret: OAuth1ConsumerSecret
    ) : DiAuth()

    data class OAuth2(val accessToken: AccessToken) : DiAuth()
}
