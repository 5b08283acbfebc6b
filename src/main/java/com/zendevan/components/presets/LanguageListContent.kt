/*
 * Renders a lazy column of language rows on a coloured background, where clicking a row sends back
 * that row's raw code rather than its display name.
 */
package com.zendevan.components.presets

import com.zendevan.earthmate.R

import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource

import com.zendevan.components.compose.SelectableRowItem

/**
 * The language list of the check-ins language dialog: one selectable row per code, with a divider
 * between rows.
 */
@Composable
fun LanguageListContent(
    supportedLanguageCodes: List<String>,
    selectedLanguage: String,
    onClick: (EditCheckinsEvent.LanguageItem) -> Unit,
) {
    val modifier = Modifier.background(
        color = colorResource(
            id = R.color.ioDarkIconColor
        )
    )
    LazyColumn(
        modifier = modifier,
    ) {
        itemsIndexed(supportedLanguageCodes) { index, item ->
            val mappedItem = item.getLanguageDisplayName()
            // Selection is exact string equality, so a selectedLanguage missing from the list
            // marks no row, and a repeated code marks every copy.
            val selected = if (selectedLanguage == item) true else false
            SelectableRowItem(mappedItem, selected) { onClick(EditCheckinsEvent.LanguageItem(item)) }
            // Skips the divider after the last row, so three codes get dividers after rows 0 and 1
            // only, and an empty list draws nothing.
            if (index != supportedLanguageCodes.lastIndex) {
                Divider()
            }
        }
    }
}
