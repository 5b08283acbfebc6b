/*
 * Sealed hierarchy of check-in editing events: the singleton objects carry no data, while the data
 * classes carry payloads.
 */
package com.zendevan.components.presets

sealed class EditCheckinsEvent {

    object Cancel: EditCheckinsEvent()
    object Done: EditCheckinsEvent()
    object Reset: EditCheckinsEvent()
    object Undo: EditCheckinsEvent()
    object Retry: EditCheckinsEvent()
    /**
     * Carries the check-in text together with an integer index.
     */
    data class Checkin(val checkin: String, val index: Int) : EditCheckinsEvent()
    data class Save(val language: String) : EditCheckinsEvent()
    data class LanguageItem(val language: String) : EditCheckinsEvent()

}
