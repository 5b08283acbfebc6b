/*
 * Holds an empty () -> Unit lambda for callbacks that should do nothing.
 */
package com.zendevan.components.compose

val DialogWithContentNoOp = {}
