/*
 * Reads the user's adjusted default locale list, either as the first locale's tag or as all tags.
 */
package com.zendevan.libcore;

import android.os.LocaleList;

import java.util.Locale;

abstract public class LocaleUtils {

    public static String getDefaultLanguageTag() {
        LocaleList list = LocaleList.getAdjustedDefault();
        final Locale defaultLocale = list.get(0);
        return defaultLocale.toLanguageTag();
    }

    public static String getLanguageTags() {
        return getAdjustedLanguageTags();
    }

    public static String getAdjustedLanguageTags() {
        LocaleList list = LocaleList.getAdjustedDefault();
        // toLanguageTags joins the tags with commas, for example "en-US,fr-FR".
        return list.toLanguageTags();
    }
}
