/*
 * Draws a gauge as two arcs that share one start angle: the full sweep first, then the sweep
 * scaled by percentageUsed drawn over it. For example, 0.5 of 270 gives 135 degrees.
 */
package com.zendevan.appcore.composeviews

import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

class FuelArcDrawer(
    private val sweep: Int,
    private val fullTankColor: Long,
    private val stroke: Stroke,
    private val percentageUsed: Float,
    private val remainingFuelColor: Long,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // Centers the gap of 360 minus sweep on 90 degrees. A sweep of 270 gives 90 / 2 + 90 =
        // 135. Integer division drops half a degree when the gap is odd.
        val startAngle = ((360 - sweep) / 2 + 90).toFloat()

        drawCircularIndicator(
            scope,
            startAngle,
            sweep.toFloat(),
            fullTankColor,
            stroke
        )

        val localStartAngle = ((360 - sweep) / 2 + 90).toFloat()
        val localSweep = sweep * percentageUsed
        drawCircularIndicator(
            scope,
            localStartAngle,
            localSweep,
            remainingFuelColor,
            stroke
        )
    }
}
