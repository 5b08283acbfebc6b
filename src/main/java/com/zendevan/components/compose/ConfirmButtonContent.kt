/*
 * Draws the confirm button's text and sets the same string as its accessibility content
 * description.
 */
package com.zendevan.components.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics

class ConfirmButtonContent(private val confirmText: String) : @Composable (RowScope.() -> Unit) {

    @Composable
    override fun invoke(rowScope: RowScope) = renderConfirmButton(rowScope)

    @Composable
    private fun renderConfirmButton(scope: RowScope) {

        Text(
            text = confirmText,
            modifier = Modifier.semantics(mergeDescendants = false) {
                confirmBtnSemantics(confirmText)
            }
        )
    }

    /**
     * Sets the content description to the button text, so screen readers announce exactly what is
     * shown.
     */
    private fun SemanticsPropertyReceiver.confirmBtnSemantics(btnText: String) {

        contentDescription = btnText
    }

}
