/*
 * Gives login token strings their own type, distinct from other strings.
 */
package com.zendevan.components.login.util

@JvmInline
value class LoginToken(
    val value: String,
)
