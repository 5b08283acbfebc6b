/*
 * Holds Compose lambdas in an object so each one is built only once. They are an app bar with no
 * content and three conflict screens, each rendered with a no-op action handler and zero padding.
 */
package com.zendevan.components.pairing.conflict

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

// Composable lambdas of the conflict views, created once and reused.
object ConflictViewComposableSingletons {
    /**
     * A shared empty slot, so the app bar draws only its background color.
     */
    val emptyTopAppBarContent: @Composable RowScope.() -> Unit = {}

    val conflictTopAppBar: @Composable () -> Unit = {
        TopAppBar(
            backgroundColor = colorResource(2131099715),
            content = emptyTopAppBarContent,
        )
    }

    /**
     * The no-op handler is remembered, so recomposition passes the same lambda instance and every
     * ConflictEvent is ignored. This screen hides contact support and shows the deprovision
     * button.
     */
    val incorrectDeviceAccountView: @Composable () -> Unit = {
        val onAction = remember { { _: ConflictEvent -> } }

        IncorrectDeviceAccountView(
            onAction = onAction,
            contentPadding = PaddingValues(0.dp),
            showContactSupport = false,
            showDeprovisionDevicesButton = true,
        )
    }

    /**
     * Set up the same way, except that contact support is shown.
     */
    val deviceAlreadyActivatedConflict: @Composable () -> Unit = {
        val onAction = remember { { _: ConflictEvent -> } }

        DeviceAlreadyActivatedConflict(
            onAction = onAction,
            contentPadding = PaddingValues(0.dp),
            showContactSupport = true,
        )
    }

    val differentDeviceActiveConflict: @Composable () -> Unit = {
        val onAction = remember { { _: ConflictEvent -> } }

        DifferentDeviceActiveConflict(
            onAction = onAction,
            contentPadding = PaddingValues(0.dp),
            showContactSupport = true,
        )
    }
}
