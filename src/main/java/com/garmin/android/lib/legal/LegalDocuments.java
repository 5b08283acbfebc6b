package com.garmin.android.lib.legal;

import android.content.Context;

/**
 * Document numbers 0 to 10 are shared by localeForDocument, getDocumentResId and isNotEarthmate,
 * so adding or renumbering a document means changing all three together.
 */
public abstract class LegalDocuments {

    /**
     * Returns the proper locale string for the passed in document.
     * The Earthmate EULA only exists in a fixed set of languages; any other locale uses English.
     */
    public static String localeForDocument(LocaleEnum currentLocale, int document) {
        // if the current locale is null, default to US
        currentLocale = (currentLocale == null) ? LocaleEnum.US : currentLocale;
        switch (document) {
            case 0: // app EULA
                return currentLocale.getAppEulaCode();
            case 1: // privacy policy
                return currentLocale.getGarminPrivacyCode();
            case 2: // security policy
                return currentLocale.getGarminSecurityCode();
            case 3: // LiveTrack EULA
                return currentLocale.getLivetrackEulaCode();
            case 4: // LiveTrack privacy policy
                return currentLocale.getLivetrackPrivacyCode();
            case 5: // activity tracking accuracy disclaimer
                return currentLocale.getActivityTrackingAccuracyDisclaimer();
            // Heart rate zones help
            case 6:
                // Documents 6 to 8 use the app EULA locale.
                return currentLocale.getAppEulaCode();
            case 7:
                return currentLocale.getAppEulaCode();
            case 8:
                return currentLocale.getAppEulaCode();
            //Earthmate
            case 9:
                // Document 9 uses this class's own language table rather than LocaleEnum. For
                // example, MX maps to code 3 and then to "es-ES", while US is not listed and falls
                // through to code 14, "en-US". getLocaleCode only returns 0 to 14, so getLocaleTag
                // cannot throw here.
                return getLocaleTag(getLocaleCode(currentLocale));
            case 10:
                return currentLocale.getGarminPrivacyCode();
            // Default to app EULA
            default:
                // Unknown document numbers use the app EULA locale, which matches the app EULA URL
                // that getDocumentResId returns for them.
                return currentLocale.getAppEulaCode();
        }
    }

    /**
     * Maps the locale to the language code used for the Earthmate documents.
     * Locales without a translation map to English.
     *
     * @param locale Custom locale enum class which can safely return the two character language and the country code.
     * @return the language code to pass to {@link #getLocaleTag(int)}.
     */
    public static int getLocaleCode(LocaleEnum locale) {
        int languageCode;

        // A switch on a null enum throws NullPointerException. localeForDocument replaces null
        // with US before calling this, but direct callers must not pass null.
        switch (locale) {
            case CZ:
                languageCode = 0; // Czech
                break;
            case DK:
                languageCode = 1; // Danish
                break;
            case AT:
            case BE_de:
            case CH_de:
            case DE:
            case LI:
            case LU_de:
                languageCode = 2; // German
                break;
            case AR:
            case BO:
            case CL:
            case CO:
            case CR:
            case DO:
            case EC:
            case ES:
            case GT:
            case HN:
            case MX:
            case NI:
            case PA:
            case PE:
            case PY:
            case SV:
            case UY:
            case VE:
                languageCode = 3; // Spanish
                break;
            case FI_fi:
                languageCode = 4; // Finnish
                break;
            case BE_fr:
            case CA_fr:
            case CH_fr:
            case CI:
            case CM_fr:
            case DZ_fr:
            case FR:
            case HT:
            case LU_fr:
            case MA_fr:
            case MG:
            case MU:
            case RW_fr:
            case SN:
                languageCode = 5; // French
                break;
            case HR:
                languageCode = 6; // Croatian
                break;
            case CH_it:
            case IT:
                languageCode = 7; // Italian
                break;
            case AW:
            case BE_nl:
            case CW_nl:
            case NL:
            case SR:
            case SX_nl:
                languageCode = 8; // Dutch
                break;
            case NO:
                languageCode = 9; // Norwegian
                break;
            case PL:
                languageCode = 10; // Polish
                break;
            case AO:
            case BR:
            case MO_pt:
            case MZ:
            case PT:
                languageCode = 11; // Portuguese
                break;
            case SI:
                languageCode = 12; // Slovenian
                break;
            case FI_sv:
            case SE:
                languageCode = 13; // Swedish
                break;

            default:
                // Any constant not listed above, including new LocaleEnum values, gets English.
                languageCode = 14; // English
        }

        return languageCode;
    }

    /**
     * Returns the language tag in a [language code]-[country code] format for the given language code.
     */
    public static String getLocaleTag(int code) {
        String locale;

        // The codes must stay in step with getLocaleCode; a code and its tag belong to the same
        // language.
        switch (code) {

            case 0:
                locale = "cs-CZ";
                break;
            case 1:
                locale = "da-DK";
                break;
            case 2:
                locale = "de-DE";
                break;
            case 3:
                // Every Spanish-speaking locale in getLocaleCode, including the Latin American
                // ones, gets the es-ES tag.
                locale = "es-ES";
                break;
            case 4:
                locale = "fi-FI";
                break;
            case 5:
                locale = "fr-FR";
                break;
            case 6:
                locale = "hr-HR";
                break;
            case 7:
                locale = "it-IT";
                break;
            case 8:
                locale = "nl-NL";
                break;
            case 9:
                // Norwegian uses the language subtag nb, not no.
                locale = "nb-NO";
                break;
            case 10:
                locale = "pl-PL";
                break;
            case 11:
                // Portuguese locales, PT included, all get the pt-BR tag.
                locale = "pt-BR";
                break;
            case 12:
                locale = "sl-SI";
                break;
            case 13:
                locale = "sv-SE";
                break;
            case 14:
                locale = "en-US";
                break;

            default:
                // Only 0 to 14 are valid, so any other code fails here instead of producing a URL.
                throw new IllegalArgumentException("invalid locale " + code);
        }

        return locale;
    }

    /**
     * @return the URL to open given the current locale (as returned by LocaleEnum.getSavedLocale())
     */
    public static String getDefaultDocumentUrl(Context context, int document) {
        return LegalDocuments.getDocumentUrl(context, document, LocaleEnum.getSavedLocale(context));
    }

    /**
     * @param document the document that url navigates to
     * @param locale   the locale of the document to open
     * @return the URL to open given the current locale
     */
    public static String getDocumentUrl(Context context, int document, LocaleEnum locale) {
        int documentUrlResId = getDocumentResId(document);
        String localeId = localeForDocument(locale, document);
        // The string resource must contain a format placeholder that receives the locale string.
        // Otherwise the locale is silently dropped from the URL.
        return context.getString(documentUrlResId, localeId);
    }

    public static int getDocumentResId(int document) {
        switch (document) {
            case 0:
                return LegalUrlResources.url_legal_document_app_eula;
            case 1:
                return LegalUrlResources.url_legal_document_garmin_privacy_policy;
            case 2:
                return LegalUrlResources.url_legal_document_garmin_security_policy;
            case 3:
                return LegalUrlResources.url_legal_document_livetrack_eula;
            case 4:
                return LegalUrlResources.url_legal_document_livetrack_privacy_policy;
            case 5:
                return LegalUrlResources.url_legal_document_activity_tracking_accuracy_disclaimer;
            case 6:
                return LegalUrlResources.url_legal_document_heart_rate_zones_help;
            case 7:
                return LegalUrlResources.url_legal_document_heart_rate_zones_training_methods_help;
            case 8:
                return LegalUrlResources.url_legal_document_heart_rate_zones_additional_info_help;
            case 9:
                return LegalUrlResources.url_legal_document_earthmate_eula;
            case 10:
                return LegalUrlResources.url_legal_document_earthmate_privacy_policy;
            default:
                // Unknown document numbers open the app EULA.
                return LegalUrlResources.url_legal_document_app_eula;
        }
    }

    // true for every document except the Earthmate EULA
    public static boolean isNotEarthmate(int document) {
        return document != 9;
    }

}
