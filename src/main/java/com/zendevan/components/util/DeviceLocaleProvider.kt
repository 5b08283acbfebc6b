package com.zendevan.components.util

import java.util.Locale

/**
 * The languages the app has a regional locale for (see toRegionalLocale), as lower-case language
 * codes such as "de" or "pt".
 */
object DeviceLocaleProvider {
    fun supportedLanguageCodes(): List<String> =
        Locale.getAvailableLocales()
            .map { it.language }
            .distinct()
            .filter { Locale(it).toRegionalLocale() != null }

    /**
     * The same codes, as the array LocaleResolver matches the device's locales against.
     */
    fun current(): Array<String> = supportedLanguageCodes().toTypedArray()
}
