/*
 * Draws a top bar title in bold white text at the title4 size.
 */
package com.zendevan.components.compose

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

import com.zendevan.components.util.TypographySizes

class TopBarTitleContent(private val title: String) : @Composable () -> Unit {

    @Composable
    private fun renderTitle() {

        // The title is limited to one line. Text that is too long ends in an ellipsis instead of
        // wrapping.
        Text(
            text = title,
            color = Color.White,
            fontSize = TypographySizes.title4,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

    @Composable
    override fun invoke() = renderTitle()
}
