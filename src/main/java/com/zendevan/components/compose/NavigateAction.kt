/*
 * Wraps a navigation callback in a lambda that calls it when run.
 */
package com.zendevan.components.compose

fun navigate(onNavigate: () -> Unit) = {
    onNavigate()
    Unit
}
