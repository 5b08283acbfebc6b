package com.zendevan.components.compose

import androidx.compose.runtime.internal.composableLambdaInstance

// Holds the shared composable lambda instances used by the common composables.
object ComposableSingletonsCommonComposables {
    /**
     * Held in an object, so this instance is created once and shared.
     */
    val moreIconLambda = composableLambdaInstance(302187909, false, moreIconContent)
}
