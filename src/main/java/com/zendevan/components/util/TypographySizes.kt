package com.zendevan.components.util

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/**
 * Single shared holder of text sizes. All values are fixed when the object loads.
 */
object TypographySizes {
	val titleLarge: TextUnit = 40.sp

	val title1: TextUnit = 28.sp

	val title2: TextUnit = 24.sp

	/**
	 * Title3 and Subtitle5 share 22, and Title4 and Button share 20. Changing one does not change
	 * its twin.
	 */
	val title3: TextUnit = 22.sp

	val title4: TextUnit = 20.sp

	val paragraph1: TextUnit = 15.sp

	val paragraph2: TextUnit = 11.sp

	val subtitle1: TextUnit = 19.sp

	val subtitle2: TextUnit = 18.sp

	val subtitle3: TextUnit = 17.sp

	val subtitle4: TextUnit = 16.sp

	val subtitle5: TextUnit = 22.sp

	val button: TextUnit = 20.sp
}
