/*
 * Holds an unsigned integer as one kind of InReachDeviceId; only code inside the class can call
 * its constructor.
 */
package com.zendevan.components.login.util

data class UnitId private constructor(val value: UInt) : InReachDeviceId()
