/*
 * Sealed root for device identifier kinds, such as Imei, declared in this package.
 */
package com.zendevan.components.login.util

sealed class InReachDeviceId
