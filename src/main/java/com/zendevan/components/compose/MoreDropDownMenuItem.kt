/*
 * Draws the first element of the option pair as the menu item's text.
 */
package com.zendevan.components.compose

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

class MoreDropDownMenuItem(private val option: Pair<String, () -> Unit>) : @Composable () -> Unit {

    @Composable
    private fun renderOptionText() {

        Text(text = option.first)
    }

    /**
     * Only the label is rendered. The pair's lambda is not called in this class.
     */
    @Composable
    override fun invoke() {
        renderOptionText()
    }
}
