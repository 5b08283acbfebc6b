/*
 * Wraps a service ticket string as a distinct, normally unboxed type.
 */
package com.zendevan.components.login.util

@JvmInline
value class ServiceTicket(val value: String)
