/*
 * Names four distinct states: editing contacts, adding contacts, loading, error.
 */
package com.zendevan.components.presets

enum class EditCheckinsUiState {
    EDIT_CONTACTS,
    ADD_CONTACTS,
    LOADING,
    ERROR
}
