package com.zendevan.components.myinreach

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp

/**
 * Menu icon for the top bar. Tapping it opens the menu held in opened and reports the opening
 * through onOpened; the options are the content, which closes the menu through the same state.
 */
@Composable
internal fun PopupMenuWithIcon(
    opened: MutableState<Boolean>,
    iconContentDescription: String,
    verticalOffset: Dp,
    onOpened: () -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    IconButton(onClick = {
        opened.value = true
        onOpened()
    }) {
        Icon(Icons.Filled.MoreVert, contentDescription = iconContentDescription)
    }
    DropdownMenu(
        expanded = opened.value,
        onDismissRequest = { opened.value = false },
        offset = DpOffset(0.dp, verticalOffset),
        content = content
    )
}

/** One option of the popup menu; the whole row is the tap target. */
@Composable
internal fun PopupMenuOptionRow(text: String, onClick: () -> Unit) {
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 12.dp)
    )
}
