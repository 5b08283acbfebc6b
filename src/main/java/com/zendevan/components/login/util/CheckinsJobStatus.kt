/*
 * Names the three integer states a check-ins job can report.
 */
package com.zendevan.components.login.util

class CheckinsJobStatus {
    companion object {
        const val PROCESSING = 0
        const val FAILED = 1
        const val FINISHED = 2
    }
}
