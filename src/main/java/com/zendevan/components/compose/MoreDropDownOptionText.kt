/*
 * Renders a dropdown option's label from the first element of its pair.
 */
package com.zendevan.components.compose

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

/**
 * The action stored in second is ignored here.
 */
fun moreDropDownOptionText(option: Pair<String, () -> Unit>): @Composable () -> Unit = {
    Text(option.first)
}
