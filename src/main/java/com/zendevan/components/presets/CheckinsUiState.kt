/*
 * Names four distinct states: check-ins, language, loading and error.
 */
package com.zendevan.components.presets

enum class CheckinsUiState {
    CHECKINS,
    LANGUAGE,
    LOADING,
    ERROR
}
