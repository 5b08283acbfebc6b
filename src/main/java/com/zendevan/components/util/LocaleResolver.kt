/*
 * Picks the locale to use from an app locale list, which defaults to
 * LocaleListCompat.getDefault(), and a fixed array of supported language tags.
 */
package com.zendevan.components.util

import androidx.core.os.LocaleListCompat
import java.util.Locale

class LocaleResolver(
    private val targetSupportedLanguages: Array<String>,
    private val appLocaleList: LocaleListCompat = LocaleListCompat.getDefault()
) {
    /** Prefers the first convertible app locale, then the first supported match, then [Locale.US]. */
    fun resolveLocale(): Locale = firstAvailableLocale()
        ?: matchSupportedLocale()
        ?: Locale.US

    fun matchSupportedLocale(): Locale? = appLocaleList.getFirstMatch(targetSupportedLanguages)

    fun firstAvailableLocale(): Locale? {
        for (i in 0 until appLocaleList.size()) {
            // Null entries are skipped, as are entries whose toRegionalLocale() returns null, so
            // the loop returns the first entry that converts.
            appLocaleList[i]?.let {
                val locale = it.toRegionalLocale()
                if (locale != null) {
                    return locale
                }
            }
        }
        return null
    }
}
