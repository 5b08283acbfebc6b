/*
 * Holds a prebuilt composable lambda, kept in a nested object, that draws the check-in messages
 * informative label as centered paragraph-sized text inside a vertically padded column. The lambda
 * is a field value created when the object initializes, so every caller gets the same instance
 * instead of a fresh lambda. Its string and dimension resources are still resolved each time it is
 * composed.
 */
package com.zendevan.components.presets

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.zendevan.earthmate.R
import com.zendevan.components.util.TypographySizes

/**
 * Static singletons to optimize composables that don't change.
 */
internal object ComposableSingletons {
    object EditCheckinsActivityKt {
        // Mark as @JvmField to add as real field
        @JvmField
        val lambda1: @Composable () -> Unit = {
            Column(
                    modifier = Modifier.padding(
                            vertical = dimensionResource(
                                    id = R.dimen.explore_login_medium_padding,
                            ),
                    ),
            ) {
                // Vertical and horizontal insets use the same dimension, so they match.
                Text(
                        text = stringResource(R.string.checkin_messages_informative_label),
                        modifier = Modifier.padding(
                                horizontal = dimensionResource(
                                        id = R.dimen.explore_login_medium_padding,
                                ),
                        ),
                        fontSize = TypographySizes.paragraph1,
                        textAlign = TextAlign.Center,
                )
            }
        }
    }
}
