/*
 * Stateless constraint block built only from the given scope and the constants 100.dp, "1:1" and
 * bias 0, so one shared instance serves every call.
 */
package com.zendevan.appcore.composeviews

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

object SquareFuelConstraints : (ConstrainScope) -> Unit {
    override fun invoke(ref: ConstrainScope) {
        ref.c(ref.i())
        ref.n(ref.i().e(), ref.i().a(), bias = 0.0F)
        ref.q(Dimension.d(100.dp))
        ref.p(Dimension.c("1:1"))
    }
}
