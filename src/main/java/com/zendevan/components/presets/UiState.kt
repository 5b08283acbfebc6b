/*
 * Closed set of four singleton screen states (loading, content, empty, error), so a when over them
 * can be exhaustive.
 */
package com.zendevan.components.presets

sealed class UiState {
    object Loading : UiState()
    object Content : UiState()
    object Empty : UiState()
    object Error : UiState()
}
