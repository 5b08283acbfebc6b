package com.zendevan.components.presets

import com.zendevan.earthmate.R

import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource

import com.zendevan.components.compose.selectableRowItem

class LanguageListContent(
    private val supportedLanguageCodes: List<String>,
    private val selectedLanguage: String,
    private val onClick: (EditCheckinsEvent.LanguageItem) -> Unit,
) : Function2<Composer, Int, Unit> {
    /**
     * Recomposes unless the caller reports no changed inputs (low bits equal 2) and the composer
     * allows skipping; otherwise the previous output is reused.
     */
    override fun invoke(composer: Composer, changedFlags: Int) {
        if ((changedFlags and 3) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1892088644,
                    changedFlags,
                    -1,
                    "com.zendevan.components.presets.LanguagesView.<anonymous>.<anonymous>.<anonymous> (CheckinsActivity.kt:858)"
                )
            }
            val modifier = Modifier.background(
                color = colorResource(
                    id = R.color.ioDarkIconColor,
                    composer,
                    6
                )
            )
            // Keeps the LazyColumn content lambda across recompositions so the LazyColumn sees the
            // same instance and can skip work.
            composer.startReplaceableGroup(422133155)
            // The list is compared by instance, the selection and callback with changed; any
            // difference rebuilds the lambda.
            val argumentsChanged = composer.changedInstance(supportedLanguageCodes) or
                composer.changed(selectedLanguage) or
                composer.changed(onClick)
            var content = composer.rememberedValue()
            if (argumentsChanged || content == Composer.Companion.Empty) {
                content = addLanguageItems(supportedLanguageCodes, selectedLanguage, onClick)
                composer.updateRememberedValue(content)
            }
            composer.endReplaceableGroup()
            // Only lambdas from addLanguageItems are stored in this group, so the cast holds.
            LazyColumn(
                modifier = modifier,
                content = content as LazyListScope.() -> Unit,
                composer = composer,
                changed = 0,
                mask = 254,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    // Content type of each item; always null.
    class LanguageItemKeys(private val items: List<String>) : Function1<Int, Any?> {
        /**
         * Indexing still runs, so an index outside the list throws instead of quietly returning
         * null.
         */
        override fun invoke(index: Int): Any? {
            items[index]
            return null
        }
    }

    /**
     * Draws one row: display name, selection state, click handler, and a divider between rows.
     */
    class LanguageItemContent(
        private val items: List<String>,
        private val selectedLanguage: String,
        private val onClick: (EditCheckinsEvent.LanguageItem) -> Unit,
        private val supportedLanguageCodes: List<String>,
    ) :
        Function4<LazyItemScope, Int, Composer, Int, Unit> {
        override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changedFlags: Int) {
            return scope.itemContent(index, composer, changedFlags)
        }

        fun LazyItemScope.itemContent(index: Int, composer: Composer, changedFlags: Int) {
            var tmpParams = changedFlags
            // When the caller leaves a parameter's bits at 0, they are filled in here: bits 1-3
            // for the scope, bits 4-6 for the index.
            if ((changedFlags and 14) == 0) {
                tmpParams = tmpParams or (if (composer.changed(this)) 4 else 2)
            }
            if ((tmpParams and 112) == 0) {
                tmpParams = tmpParams or (if (composer.changed(index)) 32 else 16)
            }
            // Skips only when the flags report nothing changed and the composer allows it.
            if ((tmpParams and 731) == 146 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1091073711,
                        tmpParams,
                        -1,
                        "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:179)"
                    )
                }
                val item = items[index]
                composer.startReplaceableGroup(1794627183)
                val mappedItem = mapLanguageCodeToDisplayLanguage(item)
                // Selection is exact string equality, so a code differing only in case is not
                // selected.
                val selected = if (selectedLanguage == item) true else false
                composer.startReplaceableGroup(750633653)
                // The click lambda is remembered per callback and code, so rows keep the same
                // handler until either changes.
                val changed = composer.changed(onClick) or composer.changed(item)
                val rememberedValue = composer.rememberedValue()
                val onItemClick = (if (changed || rememberedValue == Composer.Companion.Empty) {
                    val value = LanguageItemClick(onClick, item)
                    composer.updateRememberedValue(value)
                    value
                } else {
                    rememberedValue
                }) as Function0<Unit>
                composer.endReplaceableGroup()
                selectableRowItem(mappedItem, selected, onItemClick, composer, 0)
                composer.startReplaceableGroup(750637160)
                // Checked against supportedLanguageCodes, so the last row gets no divider.
                if (index != supportedLanguageCodes.lastIndex) {
                    Divider(
                        composer = composer,
                        changed = 0,
                        mask = 15
                    )
                }
                composer.endReplaceableGroup()
                composer.endReplaceableGroup()
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
        }
    }

    /**
     * Turns a row click into a LanguageItem event carrying that row's code.
     */
    class LanguageItemClick(
        private val onClick: (EditCheckinsEvent.LanguageItem) -> Unit,
        private val item: String
    ) : Function0<Unit> {
        override fun invoke() {
            onClick(EditCheckinsEvent.LanguageItem(item))
        }
    }

    fun addLanguageItems(
        supportedLanguageCodes: List<String>,
        selectedLanguage: String,
        onClick: (EditCheckinsEvent.LanguageItem) -> Unit
    ): LazyListScope.() -> Unit {
        return {
            var key = LanguageItemKeys(supportedLanguageCodes)
            var value = LanguageItemContent(
                supportedLanguageCodes,
                selectedLanguage,
                onClick,
                supportedLanguageCodes
            )
            // No keys are given, so rows are tracked by position. An empty list yields no rows.
            items(
                supportedLanguageCodes.size,
                null,
                key,
                composableLambdaInstance(-1091073711, true, value)
            )
        }
    }
}
