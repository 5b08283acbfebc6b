/*
 * Internal sealed set of login process results, sharing most case names with LoginComplete but
 * using Failed instead of Failure, having no Unknown, and adding finer failures for provisioned,
 * no account, no sync URL and no user info.
 */
package com.zendevan.components.login

import app.rma.device.SwapOptionWithDeviceInfo

internal sealed class LoginProcessStatus {
    object Success: LoginProcessStatus()
    object Failed: LoginProcessStatus()
    object FailedProvisioned: LoginProcessStatus()
    object FailedNoAccount: LoginProcessStatus()
    object FailedNoSyncUrl: LoginProcessStatus()
    object FailedNoUserInfo: LoginProcessStatus()
    object FailedDeviceAvailability: LoginProcessStatus()
    object AvailabilityCallConflict: LoginProcessStatus()
    object CanRmaSwapCallConflict: LoginProcessStatus()
    object FailedProUserDeviceMissmatch: LoginProcessStatus()
    object FailedCanRmaSwap: LoginProcessStatus()
    /**
     * Holds the same two fields as LoginComplete.TransferService.
     */
    data class TransferService(val targetDeviceImei: Long, val transferSourceDevices: List<SwapOptionWithDeviceInfo>): LoginProcessStatus()
}
