/*
 * Gives access token strings their own type through a single-field inline value class.
 */
package com.zendevan.components.login.util

@JvmInline
value class AccessToken(val value: String)
