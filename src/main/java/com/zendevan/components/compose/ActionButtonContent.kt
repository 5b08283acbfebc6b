/*
 * Draws a button label as centered, uppercased text at the subtitle2 size, for use as a RowScope
 * content lambda.
 */
package com.zendevan.components.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign

import com.zendevan.components.util.TypographySizes

import java.util.Locale

class ActionButtonContent(private val actionTitle: String) : @Composable (RowScope.() -> Unit) {

    @Composable
    override fun invoke(rowScope: RowScope) = renderActionButton(rowScope)

    @Composable
    private fun renderActionButton(scope: RowScope) {

        // Locale.ROOT keeps the uppercasing independent of the device locale. For example, "i"
        // always becomes "I", not the Turkish dotted capital.
        val actionTitle = actionTitle.uppercase(Locale.ROOT)

        Text(
            text = actionTitle,
            fontSize = TypographySizes.subtitle2,
            textAlign = TextAlign.Center
        )
    }
}
