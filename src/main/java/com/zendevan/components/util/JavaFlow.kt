package com.zendevan.components.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

object JavaFlow {
    /** Collects [flow] in [scope] for Java callers, passing each value to [action]. */
    @JvmStatic
    fun <T> collectInJava(scope: CoroutineScope, useDefaultDispatcher: Boolean, flow: Flow<T>, action: (T) -> Unit): Job =
        scope.launch(if (useDefaultDispatcher) Dispatchers.Default else Dispatchers.IO) {
            flow.collect { action(it) }
        }
}
