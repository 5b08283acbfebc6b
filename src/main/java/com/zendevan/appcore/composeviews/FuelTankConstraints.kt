/*
 * Serves as a constraint block wherever a (ConstrainScope) -> Unit is expected. The anchors and
 * the reference are fixed at construction, so every invocation applies the same six calls with
 * them to the scope it is given.
 */
package com.zendevan.appcore.composeviews

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.b_2

class FuelTankConstraints(
    private val topGuideline: ConstraintLayoutBaseScope.HorizontalAnchor,
    private val fuelTankRef: b_2,
    private val startGuideline: ConstraintLayoutBaseScope.VerticalAnchor,
    private val endGuideline: ConstraintLayoutBaseScope.VerticalAnchor,
) : (ConstrainScope) -> Unit {
    override fun invoke(ref: ConstrainScope) {
        ref.n(topGuideline, fuelTankRef.a())
        ref.o(startGuideline, endGuideline)
        ref.e(fuelTankRef)
        ref.c(fuelTankRef)
        ref.q(Dimension.a())
        ref.p(Dimension.b())
    }
}
