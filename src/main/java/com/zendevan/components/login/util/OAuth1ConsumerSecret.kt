/*
 * A separate compile-time type for a consumer secret string.
 */
package com.zendevan.components.login.util

/**
 * Inline, so it usually costs nothing beyond the String.
 */
@JvmInline
value class OAuth1ConsumerSecret(val value: String)
