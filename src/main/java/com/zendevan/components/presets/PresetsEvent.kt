/*
 * Closed event type the presets screen emits to ask its activity to open the check-ins editor.
 */
package com.zendevan.components.presets

sealed class PresetsEvent {

    object NavigateToCheckins : PresetsEvent()
}
