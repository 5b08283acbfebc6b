package com.zendevan.components.pairing.conflict

import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.zendevan.earthmate.R

/**
 * Top bar of the conflict screen: its colour only, with no title and no navigation, because Back
 * is disabled there.
 */
@Composable
fun NavigationIcon() {
    TopAppBar(backgroundColor = colorResource(R.color.segmented_control_unchecked)) {}
}
