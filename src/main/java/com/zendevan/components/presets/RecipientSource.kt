/*
 * Names three origins a recipient can be tagged with, including OTHER.
 */
package com.zendevan.components.presets

enum class RecipientSource {
    EARTHMATE_CONTACTS,
    SYSTEM_CONTACTS,
    OTHER,
}
