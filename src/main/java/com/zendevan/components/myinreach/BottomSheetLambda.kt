/*
 * Builds a composable lambda that shows the plan details content in a modal bottom sheet. When the
 * user dismisses the sheet, it is animated closed through the hideSheet extension in a launched
 * coroutine, and hideBottomSheet is called only after that coroutine completes.
 */
package com.zendevan.components.myinreach

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.launch

/**
 * The sheet state and coroutine scope are remembered inside the returned lambda, so they belong to
 * wherever that lambda is composed rather than to this builder call.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal fun planDetailsModalBottomSheet(
    hideBottomSheet: () -> Unit
): @Composable () -> Unit = {
    val isSheetVisible = remember { mutableStateOf(false) }
    val sheetState = rememberModalBottomSheetState()
    val scope = rememberCoroutineScope()
    ModalBottomSheet(
        onDismissRequest = {
            // The caller is told to hide the sheet only once the hide animation has finished.
            scope.launch { sheetState.hideSheet() }.invokeOnCompletion { hideBottomSheet() }
        },
        sheetState = sheetState,
        containerColor = Color.Companion.i(),
        content = { PlanDetailsBottomSheetContent() },
    )
}
