package theme

import androidx.compose.ui.unit.TextUnit
import com.zendevan.components.util.TypographySizes

/**
 * Text sizes of titles, body text, messages and list rows, taken from TypographySizes.
 */
object TextSizes {
    val title: TextUnit = TypographySizes.title3

    val body: TextUnit = TypographySizes.paragraph1

    val messageTextSize: TextUnit = TypographySizes.subtitle4

    val listTextSize: TextUnit = TypographySizes.subtitle3
}
