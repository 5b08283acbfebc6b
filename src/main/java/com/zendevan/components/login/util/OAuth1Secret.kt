/*
 * A separate type, so secrets and plain strings cannot be swapped.
 */
package com.zendevan.components.login.util

/**
 * Inline, so it is normally represented as the bare String.
 */
@JvmInline
value class OAuth1Secret(val value: String)
