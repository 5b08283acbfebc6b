/*
 * Stand-in for the Material Components Compose Theme Adapter (com.google.android.material:
 * compose-theme-adapter, not served on Maven Central here): MdcTheme applies a MaterialTheme to
 * its content, createMdcTheme gives the Material colours, typography and shapes it would apply.
 */
package com.google.android.material.composethemeadapter

import android.content.Context
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Shapes
import androidx.compose.material.Typography
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.LayoutDirection

data class ThemeParameters(val colors: Colors?, val typography: Typography?, val shapes: Shapes?)

fun createMdcTheme(context: Context, layoutDirection: LayoutDirection): ThemeParameters =
    ThemeParameters(lightColors(), Typography(), Shapes())

@Composable
fun MdcTheme(context: Context = LocalContext.current, content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
