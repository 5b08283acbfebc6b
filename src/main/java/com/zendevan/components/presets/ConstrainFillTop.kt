/*
 * A stateless ConstrainScope block like ConstrainFillBottom, except that it links j() to i().d()
 * where that links g() to i().b().
 */
package com.zendevan.components.presets

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

object ConstrainFillTop : Function1<ConstrainScope, Unit>
{
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.k().linkTo(constrainAs.i().e())
        constrainAs.j().linkTo(constrainAs.i().d())
        constrainAs.q(Dimension.b())
    }

}
