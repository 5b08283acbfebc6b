package com.zendevan.earthmate.util

import android.text.InputFilter
import android.text.Spanned

class DigitMaxLengthFilter(private val maxLength: Int) : InputFilter {

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int,
    ): CharSequence? {
        // check for exceeding the desired length filter
        if (dest.length - (dend - dstart) + (end - start) > maxLength) {
            // The result must not exceed maxLength: with maxLength 5, five digits fit and a
            // sixth is dropped.
            return ""
        }

        // check for input of non-digit characters
        for (i in start until end) {
            if (!Character.isDigit(source[i])) {
                return ""
            }
        }

        // Null keeps the edit as typed.
        return null
    }
}
