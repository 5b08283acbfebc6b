/*
 * Distinct Int codes 1 through 8 that name job states, held as compile-time constants.
 */
package com.zendevan.components.login.util

class JobStatus {

    companion object {
        const val READY = 1
        const val PROCESSING = 2
        const val COMPLETE = 3
        const val SKIPPED = 4
        const val CANCELED = 5
        const val ERROR = 6
        const val FATAL_ERROR = 7
        const val HOLD = 8
    }
}
