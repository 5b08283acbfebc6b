/*
 * String helpers: a null-aware, case-insensitive suffix test and a single-pass replacement of
 * several literal keys at once.
 */
package com.zendevan.libcore;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

abstract public class StringUtils {

    public static boolean endsWithIgnoreCase(String value, String suffix) {
        boolean result = false;
        if (value != null && suffix != null) {
            if (suffix.length() > value.length())
                return false;
            return value.regionMatches(true, value.length() - suffix.length(), suffix, 0,
                    suffix.length());
        } else if (value == null && suffix == null) {
            return true;
        }

        return result;
    }

    public static String replaceAll(String input, Map<String, String> replacements) {
        if (replacements.isEmpty())
            return input;
        List<String> keys = new ArrayList<String>(replacements.size());
        for (String key : replacements.keySet()) {
            keys.add(Pattern.quote(key));
        }

        // The keys are quoted and joined into one alternation, so the text is scanned once and
        // inserted replacements are never matched again; where keys overlap, the key that comes
        // first in map iteration order wins.
        Pattern find = Pattern.compile("(" + TextUtils.join("|", keys) + ")");
        Matcher matcher = find.matcher(input);
        StringBuffer stringBuffer = new StringBuffer(input.length());

        while (matcher.find()) {
            // quoteReplacement keeps any $ and \ in the replacement values literal.
            matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(replacements.get(matcher.group(1))));
        }
        matcher.appendTail(stringBuffer);

        return stringBuffer.toString();
    }
}
