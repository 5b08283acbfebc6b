/*
 * Maps a Play Services check result to its error code, giving null for every non-error outcome so
 * callers can skip showing a dialog.
 */
package com.zendevan.earthmate.setup

object CheckResultUtils {
    fun getErrorCodeOrNull(checkResult: PlayServicesCheckResult): Int? =
        toErrorCode(checkResult)

    fun toErrorCode(checkResult: PlayServicesCheckResult): Int? =
        when (checkResult) {
            PlayServicesCheckResult.Available,
            PlayServicesCheckResult.Disabled,
            PlayServicesCheckResult.Cancelled,
            -> null
            is PlayServicesCheckResult.Error -> checkResult.getErrorCode()
        }
}
