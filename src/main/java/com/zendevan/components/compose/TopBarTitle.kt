/*
 * Builds the top bar title composable as a single line of text that is cut off with an ellipsis
 * when it is too long.
 */
package com.zendevan.components.compose

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import theme.TextSizes

/**
 * Each call builds a new composable lambda that captures title.
 */
fun topBarTitle(title: String): @Composable () -> Unit = {
    Text(
        text = title,
        color = Color.Companion.i(),
        fontSize = TextSizes.title,
        fontWeight = FontWeight.Companion.g(),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}
