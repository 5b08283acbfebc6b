/*
 * Draws a white, clickable navigation icon from a drawable resource, with a left padding taken
 * from a dimension resource.
 */
package com.zendevan.components.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource

class NavigationIconContent(
    private val onNavigate: () -> Unit,
    @DrawableRes
    private val navigationIcon: Int,
    private val navigationAccessibilityText: String
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {

        renderNavigationIcon()
    }

    @Composable
    private fun renderNavigationIcon() {

        // Padding comes before clickable in the chain, so the start padding is outside the touch
        // target and only the icon area calls onNavigate.
        val modifier = Modifier
            .padding(start = dimensionResource(R.dimen.single_action_left_padding))
            .clickable { onNavigate() }
        // The white tint replaces the drawable's own colors. navigationAccessibilityText is the
        // icon's spoken description.
        Icon(
            painter = painterResource(navigationIcon),
            contentDescription = navigationAccessibilityText,
            modifier = modifier,
            tint = Color.White
        )
    }
}
