/*
 * Relays start and stop events of whatever Lifecycle this observer is added to, passing true to
 * the listener on start and false on stop.
 */
package com.zendevan.appcore

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class AppForegroundManager(private val observer: StateChangeListener) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        observer.onStateChanged(true)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        observer.onStateChanged(false)
    }
}
