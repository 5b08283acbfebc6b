/*
 * A stateless block, passable wherever a (ConstrainScope) -> Unit lambda is expected, making two
 * linkTo calls against i() and one q call.
 */
package com.zendevan.components.presets

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

object ConstrainFillBottom: Function1<ConstrainScope, Unit>
{
    override fun invoke(constrainAs: ConstrainScope)
    {
        constrainAs.k().linkTo(constrainAs.i().e())
        constrainAs.g().linkTo(constrainAs.i().b())
        constrainAs.q(Dimension.b())
    }
}
