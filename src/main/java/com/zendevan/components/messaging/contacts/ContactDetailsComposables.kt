/*
 * Holds reusable composable content for a button row on the contact details screen.
 */
package com.zendevan.components.messaging.contacts

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.zendevan.components.util.TypographySizes
import com.zendevan.earthmate.R

object ContactDetailsComposables {
    /**
     * A stored lambda with a RowScope receiver, so it can be passed wherever row content is
     * expected; it shows the localized edit label, centered, at the shared button font size.
     */
    val textButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.contact_details_edit),
            fontSize = TypographySizes.button,
            textAlign = TextAlign.Center,
        )
    }
}
