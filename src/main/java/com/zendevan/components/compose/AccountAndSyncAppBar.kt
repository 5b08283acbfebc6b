/*
 * Puts the bar and its optional progress line in one full-width Column, so the line always sits
 * directly below the bar. The bar keeps no state of its own: title, icon, description, loading
 * flag and slot all come from the arguments on each recomposition.
 */
package com.zendevan.components.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import com.zendevan.components.R

/**
 * App bar of the account screens: a title, one action button at the end, then the given slot and,
 * while loading, an indeterminate progress line under the bar.
 */
@Composable
fun AccountAndSyncAppBar(
    title: String,
    actionButtonIconId: Int,
    actionButtonDescription: String,
    onActionButtonPressed: () -> Unit,
    isLoading: Boolean,
    horizontalDivider: @Composable RowScope.() -> Unit
) {
  Column(modifier = Modifier.fillMaxWidth()) {
    // The caller's slot runs inside actions, before the IconButton, so it is laid out in the bar's
    // RowScope to the left of the single action button.
    TopAppBar(
        title = { Text(text = title) },
        actions = {
          horizontalDivider()
          IconButton(onClick = onActionButtonPressed) {
            Icon(
                painter = painterResource(id = actionButtonIconId),
                contentDescription = actionButtonDescription
            )
          }
        },
        backgroundColor = colorResource(id = R.color.accent_color)
    )
    // With isLoading false nothing is emitted below the bar, so the column is only as tall as the
    // bar.
    if (isLoading) {
      LinearProgressIndicator(
          modifier = Modifier.fillMaxWidth(),
          color = colorResource(id = R.color.accent_color),
          trackColor = Color.White
      )
    }
  }
}
