package com.zendevan.components.login.util

/**
 * Picks the language code variant for the given country:
 *
 * - pt: Portuguese when the country is PT.
 * - pt_BR: Portuguese for any other country.
 * - zh: Chinese for any country other than TW.
 * - zh_TW: Chinese when the country is TW.
 *
 * Any other language code is returned unchanged.
 */
internal fun preferredGarminCompatibleLanguageCode(languageCode: String, country: String): String {
    // The country match is case-sensitive: ("pt", "BR") gives "pt_BR", but ("zh", "tw") stays
    // "zh".
    return when (languageCode) {
        "pt" -> if (country == "PT") languageCode else "pt_BR"
        "zh" -> if (country == "TW") "zh_TW" else languageCode
        else -> languageCode
    }
}
