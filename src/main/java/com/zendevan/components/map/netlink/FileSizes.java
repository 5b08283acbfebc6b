/*
 * Formats byte counts as short, locale-aware size strings using Android's Formatter.
 */
package com.zendevan.components.map.netlink;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.text.format.Formatter;

public abstract class FileSizes
{
    public static String formatFileSize(final Context context, final long size)
    {
        return Formatter.formatShortFileSize(context, size);
    }

    /**
     * Both values are formatted separately, then passed as the first and second arguments of the
     * download_progress string resource.
     */
    public static String formatSizeRange(final Context context, final long downloaded, final long total)
    {
        final String first = Formatter.formatShortFileSize(context, downloaded);
        final String last = Formatter.formatShortFileSize(context, total);
        return context.getString(R.string.download_progress, first, last);
    }
}
