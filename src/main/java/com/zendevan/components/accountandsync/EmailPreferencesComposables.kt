package com.zendevan.components.accountandsync

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * The top bar's action slot here renders nothing.
 */
@Suppress("ktlint:standard:function-naming")
object EmailPreferencesComposables {
    // Empty action slot passed to the top bar
    @Suppress("UnusedPrivateMember")
    @JvmStatic
    val topBarActions: @Composable RowScope.() -> Unit = {}
}
