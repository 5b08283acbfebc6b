/*
 * Draws the dismiss label as plain Text, for use as a RowScope button content lambda.
 */
package com.zendevan.components.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

class DismissButtonContent(private val dismissText: String) : @Composable (RowScope.() -> Unit) {

    @Composable
    override fun invoke(rowScope: RowScope) = renderDismissButton(rowScope)

    @Composable
    private fun renderDismissButton(scope: RowScope) {

        Text(text = dismissText)
    }
}
