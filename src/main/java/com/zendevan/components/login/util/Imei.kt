/*
 * A device identifier stored as an unsigned 64-bit value.
 */
package com.zendevan.components.login.util

data class Imei(val value: ULong) : InReachDeviceId() {
    companion object
}
