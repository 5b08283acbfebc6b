package com.zendevan.components.weather;

import com.zendevan.earthmate.R;

import android.content.Context;

import com.zendevan.appcore.ContentUriLoader;
import com.zendevan.datacore.weather.WeatherContentProvider;
import com.zendevan.datacore.weather.WeatherQueries;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * Loader used to generate the next default location name.
 */
public final class DefaultLocationNameProvider extends ContentUriLoader
{

    private final Pattern m_defaultlyNamedLocationPattern;
    private final int m_maxNameLength;
    private final String m_sqlPattern;

    public DefaultLocationNameProvider(Context context)
    {
        super(context, Collections.singletonList(WeatherContentProvider.getLocationUri(context)), false);

        // matches names built from the default format, capturing the number
        m_defaultlyNamedLocationPattern = Pattern.compile(
                "^\\Q" + context.getString(R.string.location_name_default_format, "\\E(\\d+)\\Q") + "\\E$");
        m_maxNameLength = context.getResources().getInteger(R.integer.location_name_max_characters);
        // SQL LIKE pattern with % in the number position, used to fetch candidate names.
        m_sqlPattern = context.getString(R.string.location_name_default_format, "%");
    }

    /**
     * Parses the location number after the string returned by the Resources 'location_name_default_format'.
     *
     * @return the first parsed number, or 0 if none could be parsed.
     */
    public final int parseDefaultLocationNumber(List<String> numbers)
    {
        // The first parsable match in the query's order wins, not the largest number.
        for (String name : numbers)
        {
            Matcher matcher = m_defaultlyNamedLocationPattern.matcher(name);
            if (matcher.find())
            {
                String result = matcher.group(1);
                try
                {
                    // Digits beyond int range throw; the name is logged and the next one tried.
                    return Integer.parseInt(result);
                }
                catch (NumberFormatException nfe)
                {
                    Timber.e(nfe, "Unable to parse (%s)", name);
                }
            }
        }
        return 0;
    }

    @Override
    public String loadInBackground()
    {
        // Checked before and after the query, so a cancelled load stops without building a name.
        throwIfCancelled();
        List<String> numbers = WeatherQueries.getLocationNamesLike(getContext(), m_sqlPattern);
        throwIfCancelled();

        int lastNumber = parseDefaultLocationNumber(numbers);
        if (lastNumber == Integer.MAX_VALUE)
        {
            // start over at 1 instead of overflowing
            lastNumber = 1;
        }
        else
        {
            // increase the last number
            ++lastNumber;
        }

        String defaultName = getContext().getString(R.string.location_name_default_format, Integer.toString(lastNumber));
        // Compared against the same resource limit the edit dialog enforces.
        if (defaultName.length() > m_maxNameLength)
        {
            // name is too long, fall back to number 1
            defaultName = getContext().getString(R.string.location_name_default_format, Integer.toString(1));
        }
        return defaultName;
    }
}
