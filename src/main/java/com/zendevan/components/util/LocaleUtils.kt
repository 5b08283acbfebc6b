/*
 * Maps a locale's language, and for some languages its country, to one fixed language-region tag
 * and parses that tag into a new Locale. Languages outside the table yield null instead of a
 * guess.
 */
package com.zendevan.components.util

import java.util.Locale

/**
 *  Creates a regional locale from this locale. For example, en_GB is a Great British English regional locale from the en English locale.
 */
fun Locale.toRegionalLocale(): Locale? {
    // Languages with several regions check country and fall back to a default region when the
    // country is unmatched or empty, so "en" with "NZ" gives "en-US". Indonesian and Hebrew also
    // match "in" and "iw", the older ISO codes that Locale.language can report.
    val code: String? = when (language) {
        "de" -> {
            when (country) {
                "DE" -> "de-DE"
                "CH" -> "de-CH"
                "AT" -> "de-AT"
                else -> "de-DE"
            }
        }
        "en" -> {
            when (country) {
                "US" -> "en-US"
                "GB" -> "en-GB"
                "AU" -> "en-AU"
                "CA" -> "en-CA"
                "ZA" -> "en-ZA"
                "IE" -> "en-IE"
                else -> "en-US"
            }
        }
        "fr" -> {
            // The French fallback is Canada, so "fr" with no country gives "fr-CA", not "fr-FR".
            when (country) {
                "FR" -> "fr-FR"
                "CH" -> "fr-CH"
                "BE" -> "fr-BE"
                "CA" -> "fr-CA"
                else -> "fr-CA"
            }
        }
        "it" -> {
            when (country) {
                "IT" -> "it-IT"
                "CH" -> "it-CH"
                else -> "it-IT"
            }
        }
        "es" -> {
            // Unlisted Spanish regions fall back to Mexico, so "es" with "CO" gives "es-MX".
            when (country) {
                "MX" -> "es-MX"
                "ES" -> "es-ES"
                "US" -> "es-US"
                "AR" -> "es-AR"
                "CL" -> "es-CL"
                else -> "es-MX"
            }
        }
        "pl" -> "pl-PL"
        "nl" -> {
            when (country) {
                "NL" -> "nl-NL"
                "BE" -> "nl-BE"
                else -> "nl-NL"
            }
        }
        "pt" -> {
            when (country) {
                "BR" -> "pt-BR"
                "PT" -> "pt-PT"
                else -> "pt-BR"
            }
        }
        "ru" -> "ru-RU"
        "ms" -> "ms-MY"
        "zh" -> {
            when (country) {
                "CN" -> "zh-CN"
                "TW" -> "zh-TW"
                else -> "zh-CN"
            }
        }
        "da" -> "da-DK"
        "nb" -> "nb-NO"
        "sv" -> "sv-SE"
        "fi" -> "fi-FI"
        "ja" -> "ja-JP"
        "ko" -> "ko-KR"
        "bg" -> "bg-BG"
        "tr" -> "tr-TR"
        "el" -> "el-GR"
        "th" -> "th-TH"
        "cs" -> "cs-CZ"
        "hu" -> "hu-HU"
        "sl" -> "sl-SI"
        "sk" -> "sk-SK"
        "hr" -> "hr-HR"
        "ar" -> {
            // Any Arabic country other than "SA" falls back to "ar-AE".
            when (country) {
                "AE" -> "ar-AE"
                "SA" -> "ar-SA"
                else -> "ar-AE"
            }
        }
        "vi" -> "vi-VN"
        "id", "in" -> "id-ID"
        "he", "iw" -> "he-IL"
        else -> null
    }
    // The table uses hyphens because Locale.forLanguageTag parses BCP 47 tags. A null code skips
    // parsing and returns null to the caller.
    return code?.let { Locale.forLanguageTag(it) }
}
