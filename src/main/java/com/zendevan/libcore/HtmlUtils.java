/*
 * Parses HTML into styled Spanned text using FROM_HTML_MODE_LEGACY.
 */
package com.zendevan.libcore;

import android.text.Html;
import android.text.Spanned;

abstract public class HtmlUtils {

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
