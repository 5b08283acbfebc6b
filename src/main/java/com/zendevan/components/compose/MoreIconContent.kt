/*
 * Defines composable content that draws the vertical-dots overflow icon.
 */
package com.zendevan.components.compose

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * It is internal so that ComposableSingletonsCommonComposables can wrap it as moreIconLambda;
 * screen readers announce it as More.
 */
internal val moreIconContent: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.MoreVert,
        contentDescription = "More",
        tint = Color.Companion.i()
    )
}
