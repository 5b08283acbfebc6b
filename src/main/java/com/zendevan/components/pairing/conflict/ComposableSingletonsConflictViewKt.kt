/*
 * Holds composable lambdas as object fields, so each is created once and reused: an empty app-bar
 * row, a primary-colored top app bar hosting it, and three conflict views given no-op callbacks
 * and zero padding.
 */
package com.zendevan.components.pairing.conflict

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.zendevan.earthmate.R

internal object ComposableSingletonsConflictViewKt {
    // Shared composable lambdas of the conflict views.
    private var `lambda-1`: @Composable RowScope.() -> Unit = {
        // The top app bar has no content of its own.
    }

    /**
     * This lambda reads lambda-1 each time it runs, and the fields are var, so reassigning
     * lambda-1 changes the bar's content.
     */
    var `lambda-2`: @Composable () -> Unit = {
        TopAppBar(
            backgroundColor = colorResource(R.color.colorPrimary),
            content = `lambda-1`
        )
    }

    /**
     * Arguments are positional, so changing IncorrectDeviceAccountView's parameter order silently
     * changes what these false and true values set.
     */
    var `lambda-3`: @Composable () -> Unit = {
        IncorrectDeviceAccountView(
            { },
            PaddingValues(0.dp),
            false,
            true
        )
    }

    var `lambda-4`: @Composable () -> Unit = {
        DeviceAlreadyActivatedConflict(
            { }, PaddingValues(0.dp),
            true
        )
    }

    var `lambda-5`: @Composable () -> Unit = {
        DifferentDeviceActiveConflict({ },
            PaddingValues(0.dp),
            true
        )
    }

    fun getTopAppBarSlot(): @Composable RowScope.() -> Unit {
        return `lambda-1`
    }

    fun getAppBarSlot(): @Composable () -> Unit {
        return `lambda-2`
    }
}
