/*
 * Typed wrapper that keeps MFA token strings apart from other strings at compile time.
 */
package com.zendevan.components.login.util

@JvmInline
value class MfaToken(
    val value: String,
)
