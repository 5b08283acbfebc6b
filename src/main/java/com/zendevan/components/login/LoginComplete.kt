/*
 * Sealed set of login outcomes, all singletons except TransferService, which carries a target
 * device IMEI and the candidate source devices it can swap from.
 */
package com.zendevan.components.login

import app.rma.device.SwapOptionWithDeviceInfo

sealed class LoginComplete {
    object Success: LoginComplete()
    object Failure: LoginComplete()
    object Unknown: LoginComplete()
    data class TransferService(val targetDeviceImei: Long, val transferSourceDevices: List<SwapOptionWithDeviceInfo>): LoginComplete()
    object FailedDeviceAvailability: LoginComplete()
    object AvailabilityCallConflict: LoginComplete()
    object CanRmaSwapCallConflict: LoginComplete()
    object FailedProUserDeviceMissmatch: LoginComplete()
    object FailedCanRmaSwap: LoginComplete()
}
