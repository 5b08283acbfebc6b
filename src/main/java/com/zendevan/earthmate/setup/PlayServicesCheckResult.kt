/*
 * Closed set of Play Services check outcomes; only Error subclasses carry an error code.
 */
package com.zendevan.earthmate.setup

sealed class PlayServicesCheckResult {
    abstract class Error : PlayServicesCheckResult() {
        abstract fun getErrorCode(): Int
    }

    object Available : PlayServicesCheckResult()

    object Cancelled : PlayServicesCheckResult()

    object Disabled : PlayServicesCheckResult()
}
