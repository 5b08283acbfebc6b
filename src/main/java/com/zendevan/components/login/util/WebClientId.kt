/*
 * Gives a client id string its own type; as an inline class it is usually passed as a bare String.
 */
package com.zendevan.components.login.util

@JvmInline
value class WebClientId constructor(val value: String)
