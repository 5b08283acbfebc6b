/*
 * A separate compile-time type for a consumer key string.
 */
package com.zendevan.components.login.util

/**
 * Inline, so it is usually just the String at runtime.
 */
@JvmInline
value class OAuth1ConsumerKey(val value: String)
