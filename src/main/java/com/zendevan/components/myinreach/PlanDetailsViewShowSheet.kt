/*
 * Wraps SheetState.show, suspending the caller until the sheet has been shown.
 */
package com.zendevan.components.myinreach

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
internal suspend fun SheetState.showSheet() {
    show()
}
