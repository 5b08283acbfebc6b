/*
 * Holds one reusable composable lambda that draws the localized edit label, centered, inside a row
 * scope such as a text button's content. composableLambdaInstance builds it once under a fixed
 * key, so every caller shares the same instance instead of making a new lambda on each
 * composition. The body is skipped only when the composer is skipping and the bit test on changed
 * reports no new input.
 */
package com.zendevan.components.messaging.contacts

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.zendevan.earthmate.R
import theme.TextButtonDefaults

// Composable lambda instances shared by the contact details screen.
object ComposableSingletonsContactDetailsActivityKt {
    // Label content of the edit text button.
    @JvmField
    val `lambda-1`: Function3<RowScope, Composer, Int, Unit> =
        composableLambdaInstance(
            889876984,
            false
        ) { rowScope: RowScope, composer: Composer, changed: Int ->
            if ((changed and 81) != 16 || !composer.skipping) {
                // Trace events are only emitted while a trace is running, and this start must be
                // matched by the end after the Text call.
                if (isTraceInProgress()) {
                    traceEventStart(
                        889876984,
                        changed,
                        -1,
                        "com.zendevan.components.messaging.contacts.ComposableSingletons\$ContactDetailsActivityKt.lambda-1.<anonymous> (ContactDetailsActivity.kt:180)"
                    )
                }
                // Only the label string, the default text button font size and centered alignment
                // are set; the other positional arguments are zero or null, and the trailing
                // integers are flags passed with the composer.
                Text(
                    stringResource(R.string.label_edit, composer, 0),
                    null,
                    0L,
                    TextButtonDefaults.Default.fontSize,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    TextAlign.Center,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    3072,
                    0,
                    130550
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // On the skip path the composer jumps past this group, so the text emitted earlier
                // stays as it was.
                composer.skipToGroupEnd()
            }
        } as Function3<RowScope, Composer, Int, Unit>
}
