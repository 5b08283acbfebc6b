/*
 * Styles a Material Button with the accent background, white content and a corner radius read from
 * a dimension resource. The caller's modifier and onClick pass through untouched, so size,
 * placement and behavior stay with the caller.
 */
package com.zendevan.components.compose

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import com.zendevan.components.R
import com.zendevan.components.util.TypographySizes
import java.util.Locale

/**
 * A filled button whose title is shown in capitals (the content ActionButtonContent renders).
 */
@Composable
fun ActionButton(modifier: Modifier = Modifier, actionTitle: String, onClick: () -> Unit) {
    // The title is centered and sized from TypographySizes.subtitle2. Uppercasing runs on each
    // composition, so callers may pass the title in any case.
    Button(
        onClick = onClick,
        modifier = modifier,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = colorResource(id = R.color.accent_color),
            contentColor = Color.White
        ),
        shape = RoundedCornerShape(dimensionResource(R.dimen.rectangleButtonCornerRadius)),
    ) {
        // Locale.ROOT keeps the uppercasing the same on every device.
        Text(
            text = actionTitle.uppercase(Locale.ROOT),
            fontSize = TypographySizes.subtitle2,
            textAlign = TextAlign.Center
        )
    }
}
