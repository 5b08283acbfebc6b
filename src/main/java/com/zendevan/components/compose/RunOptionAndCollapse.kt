/*
 * Makes a handler that runs an option's action, then sets expanded to false.
 */
package com.zendevan.components.compose

import androidx.compose.runtime.MutableState

/**
 * If the action throws, expanded is not reset and stays true.
 */
fun runOptionAndCollapse(option: Pair<String, () -> Unit>, expanded: MutableState<Boolean>): () -> Unit = {
    option.second()
    expanded.value = false
}
