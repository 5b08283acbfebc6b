/*
 * Wraps an OAuth 1 token string as its own type, unboxed where possible.
 */
package com.zendevan.components.login.util

@JvmInline
value class OAuth1Token(val value: String)
