/*
 * Wraps a PlanIndicator call in a (Composer, Int) -> Unit content lambda. The usage counts, limit,
 * flags and bottom-sheet callback are captured at construction.
 */
package com.zendevan.appcore.composeviews

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

class PlanIndicatorContent(
    private val messagesUsed: Int?,
    private val presetsOrCheckinsUsed: Int?,
    private val trackPointsUsed: Int?,
    private val messageLimit: Int?,
    private val isSuspended: Boolean,
    private val isMyInreachPage: Boolean,
    private val showBottomSheet: () -> Unit,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // The body runs unless the low two bits of changed are 2 and the composer is skipping.
        // With changed 2 or 6 and skipping true, it calls skipToGroupEnd. With changed 0, it
        // always recomposes.
        if ((changed and 3) != 2 || !composer.skipping) {
            // Trace events are emitted only while a trace is running, and they bracket the
            // PlanIndicator call.
            if (isTraceInProgress()) {
                traceEventStart(
                    1349487308, changed, -1,
                    "com.zendevan.appcore.composeviews.setContentInJava.<anonymous>.<anonymous> (PlanIndicator.kt:607)"
                )
            }

            PlanIndicator(
                null,
                messagesUsed,
                presetsOrCheckinsUsed,
                trackPointsUsed,
                messageLimit,
                isSuspended,
                isMyInreachPage,
                showBottomSheet,
                composer,
                0,
                1
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
