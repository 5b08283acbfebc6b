/*
 * Wraps dialog content in a column padded by the insets the caller supplies.
 */
package com.zendevan.components.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * p is supplied by whoever invokes the returned lambda, not by this function.
 */
fun dialogWithContentLayout(content: @Composable () -> Unit): @Composable (PaddingValues) -> Unit = { p ->
    Column(
        modifier = Modifier.padding(p)
    ) {
        // The children of content stack vertically inside that padding.
        content()
    }
}
