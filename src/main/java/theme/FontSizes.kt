package theme

import androidx.compose.ui.unit.TextUnit
import com.zendevan.components.util.TypographySizes

/**
 * Font sizes of body text, rows, buttons, preferences and descriptions, taken from TypographySizes.
 */
object FontSizes {
    val bodySize: TextUnit = TypographySizes.paragraph1

    val rowSize: TextUnit = TypographySizes.title4

    val buttonSize: TextUnit = TypographySizes.button

    val buttonLabel: TextUnit = TypographySizes.button

    val preferenceSize: TextUnit = TypographySizes.subtitle4

    val description: TextUnit = TypographySizes.paragraph1
}
