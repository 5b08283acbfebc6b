/*
 * A stateless ConstrainScope block making three linkTo calls, pairing j, g and f with i()'s d, b
 * and a, with no k() link.
 */
package com.zendevan.components.presets

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

object ConstrainFillTopBottom: Function1<ConstrainScope, Unit>
{
    override fun invoke(constrainAs: ConstrainScope)
    {
        constrainAs.j().linkTo(constrainAs.i().d())
        constrainAs.g().linkTo(constrainAs.i().b())
        constrainAs.f().linkTo(constrainAs.i().a())
        constrainAs.q(Dimension.b())
    }
}
