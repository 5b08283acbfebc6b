/*
 * Wraps a refresh token string so it cannot be mixed with other strings.
 */
package com.zendevan.components.login.util

@JvmInline
value class RefreshToken(val value: String)
