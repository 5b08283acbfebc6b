/*
 * Helpers that turn abbreviated on-screen measurements into spoken text and attach it to views.
 * localizeValue chooses a formatter by matching a field label against string resources: distances
 * expand unit letters, directions expand compass letters, and number-unit values are split by a
 * regex with the unit renamed by localizeUnitName. Every path turns the empty-measurement
 * placeholder into a spoken "no value" string. Other methods install accessibility delegates,
 * parse h:mm:ss durations, or look up color names through Colors.
 */
package com.zendevan.components.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.zendevan.components.R;
import com.zendevan.libcore.Rgb565Colors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AccessibilityUtils
{

    // returns a new delegate that adjusts the image's accessibility node info
    public static AccessibilityDelegateCompat createImageDelegate(
            ImageView imageView)
    {
        // The returned delegate clears the reported class name, so no widget type is given for the
        // image, and marks the node focusable so accessibility navigation can stop on it.
        return new AccessibilityDelegateCompat()
        {
            @Override
            public void onInitializeAccessibilityNodeInfo(
                    View host,
                    AccessibilityNodeInfoCompat info)
            {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(null);
                info.setFocusable(true);
            }
        };
    }

    public static String localizeDistance(
            Context context,
            String distance)
    {
        // The placeholder is spoken as "no value". Any other text has every literal "T" and then
        // every "M" replaced by its unit resource; for example "3.2 M" becomes "3.2 " followed by
        // the M unit string.
        return Objects.equals(distance, context.getString(R.string.empty_measurement))
                ? context.getString(R.string.accessibility_empty_measurement_null)
                : distance.replace("T", context.getString(R.string.accessibility_T_distance_unit))
                .replace("M", context.getString(R.string.accessibility_M_distance_unit));
    }

    public static String localizeDirection(
            Context context,
            String direction)
    {
        // Text that already holds a spelled-out direction is returned unchanged, because replacing
        // single letters again would also hit letters inside those words. The placeholder test
        // below is checked first, though.
        boolean localized = direction.contains(context.getString(R.string.accessibility_N_direction)) ||
                direction.contains(context.getString(R.string.accessibility_S_direction)) ||
                direction.contains(context.getString(R.string.accessibility_E_direction)) ||
                direction.contains(context.getString(R.string.accessibility_W_direction));

        if (direction.equals(context.getString(R.string.empty_measurement)))
        {
            return context.getString(R.string.accessibility_empty_measurement_null);
        }
        else if (localized)
        {
            return direction;
        }
        else
        {
            // Each compass letter anywhere in the string is replaced. For "NE" the result is the N
            // word directly followed by the E word, with no separator.
            return direction.replace("N", context.getString(R.string.accessibility_N_direction))
                    .replace("S", context.getString(R.string.accessibility_S_direction))
                    .replace("E", context.getString(R.string.accessibility_E_direction))
                    .replace("W", context.getString(R.string.accessibility_W_direction));
        }
    }

    public static String localizeNumberUnit(
            Context context,
            String numberUnit)
    {
        // The whole string must match: digits with an optional "." or "-" and more digits,
        // whitespace, then letters that may be split by "/" or ".". For "12.5 km/h", group 1 is
        // "12.5" and group 2 is "km/h".
        Pattern pattern =
                Pattern.compile("(\\d+[\\.\\-]?\\d*)\\s+([A-Za-z]+[\\/.]?[A-Za-z]*)");
        Matcher matcher = pattern.matcher(numberUnit);
        if (matcher.matches())
        {
            String unit = (matcher.group(2) != null) ? localizeUnitName(context, matcher.group(2)) : "";
            return context.getString(R.string.accessibility_number_with_unit, matcher.group(1), unit);
        }
        else if (numberUnit.contains(context.getString(R.string.empty_measurement)))
        {
            return context.getString(R.string.accessibility_empty_measurement_null);
        }
        else if (numberUnit.contains(context.getString(R.string.empty_measurement_dash_only)))
        {
            return context.getString(R.string.accessibility_empty_measurement_null);
        }
        else
        {
            return "";
        }
    }

    public static int getColorDescriptionRes(int rgb565Color)
    {
        // A linear search over the enum. The input converted by Rgb565Colors.rgb565ToColor must
        // equal a constant's color exactly. A result of 0 means no match.
        for (Colors x : Colors.values())
        {
            if (x.getColor() == Rgb565Colors.rgb565ToColor(rgb565Color))
            {
                return x.getContentDescriptionRes();
            }
        }

        return 0;
    }

    public static String getColorDescription(
            Context context,
            int rgb565Color)
    {
        // The color label fills the first slot and the color name the second slot of the
        // number-with-unit format. An unknown color gives an empty string.
        if (getColorDescriptionRes(rgb565Color) != 0)
        {
            return context.getString(
                    R.string.accessibility_number_with_unit,
                    context.getString(R.string.accessibility_color),
                    context.getString(getColorDescriptionRes(rgb565Color)));

        }
        else
        {
            return "";
        }
    }

    public static String splitCamelCase(String s)
    {
        // A space is inserted between any character and a following uppercase letter or digit,
        // scanning left to right without overlap; "trackId2" becomes "track Id 2".
        return s.replaceAll(
                "(.)([A-Z0-9])",
                "$1 $2"
        );
    }

    public static String localizeValue(
            Context context,
            String key,
            String value)
    {
        // Newlines are removed only from the text passed to the formatters; the placeholder check
        // below compares the original value.
        String strippedValue = value.replace("\n", "");
        // These label lists are rebuilt from resources on each call. A key must equal one of the
        // current locale's label strings exactly.
        ArrayList<String> distanceKeys = new ArrayList<>(Arrays.asList(
                context.getString(R.string.rest_node_distance),
                context.getString(R.string.distance_traveled),
                context.getString(R.string.end_node_distance),
                context.getString(R.string.average_distance_per_day)));


        ArrayList<String> directionKeys =
                new ArrayList<>(Arrays.asList(
                        context.getString(R.string.end_node_direction),
                        context.getString(R.string.waypoint_direction)));

        ArrayList<String> numberUnitKeys = new ArrayList<>(Arrays.asList(
                context.getString(R.string.max_speed),
                context.getString(R.string.altitude),
                context.getString(R.string.max_altitude),
                context.getString(R.string.min_altitude),
                context.getString(R.string.average_speed),
                context.getString(R.string.speed)
        ));


        if (value.equals(context.getString(R.string.empty_measurement)))
        {
            return context.getString(R.string.accessibility_empty_measurement_null);
        }

        // Keys are tried in the order distance, direction, number-unit. A key found in none of
        // them returns the stripped text unchanged.
        if (distanceKeys.contains(key))
        {
            return localizeDistance(context, strippedValue);
        }
        else if (directionKeys.contains(key))
        {
            return localizeDirection(context, strippedValue);
        }
        else if (numberUnitKeys.contains(key))
        {
            return localizeNumberUnit(context, strippedValue);
        }
        else
        {
            return strippedValue;
        }
    }

    public static String localizeUnitName(
            Context context,
            String unitName)
    {

        // Each unit is compared for exact equality with a displayed unit resource. Both
        // yards-per-hour spellings map to one spoken form. An unknown unit is returned as given,
        // so it is still spoken after the number.
        if (unitName.equals(context.getString(R.string.acres)))
        {
            return context.getString(R.string.accessibility_acres);
        }
        else if (unitName.equals(context.getString(R.string.degrees)))
        {
            return context.getString(R.string.accessibility_degrees);
        }
        else if (unitName.equals(context.getString(R.string.centimeters)))
        {
            return context.getString(R.string.accessibility_centimeters);
        }
        else if (unitName.equals(context.getString(R.string.feet)))
        {
            return context.getString(R.string.accessibility_feet);
        }
        else if (unitName.equals(context.getString(R.string.miles_per_hour)))
        {
            return context.getString(R.string.accessibility_miles_per_hour);
        }
        else if (unitName.equals(context.getString(R.string.kilometer_per_hour)))
        {
            return context.getString(R.string.accessibility_kilometers_per_hour);
        }
        else if (unitName.equals(context.getString(R.string.yards)))
        {
            return context.getString(R.string.accessibility_yards);
        }
        else if (unitName.equals(context.getString(R.string.days)))
        {
            return context.getString(R.string.accessibility_days);
        }
        else if (unitName.equals(context.getString(R.string.yards_per_hour))
                || unitName.equals(context.getString(R.string.yards_per_hour_abbreviated)))
        {
            return context.getString(R.string.accessibility_yards_per_hour);
        }
        else if (unitName.equals(context.getString(R.string.miles_per_day)))
        {
            return context.getString(R.string.accessibility_miles_per_day);
        }
        else if (unitName.equals(context.getString(R.string.kilometers_per_day)))
        {
            return context.getString(R.string.accessibility_kilometers_per_day);
        }
        else
        {
            return unitName;
        }
    }

    public static void setContentDescription(
            View view,
            String description)
    {
        // Any delegate the view already had is replaced, so this fixed description overrides the
        // view's own text for accessibility.
        ViewCompat.setAccessibilityDelegate(view, new ContentDescriptionDelegate(description));
    }

    public static void setImageAccessibility(ImageView imageView)
    {
        ViewCompat.setAccessibilityDelegate(imageView, createImageDelegate(imageView));
    }

    public static void setDurationDescription(
            TextView textView,
            Context context)
    {
        // mm:ss, hh:mm:ss, h:mm:ss
        Pattern pattern = Pattern.compile("(\\d+)?:?([0-5]\\d):([0-5]\\d)$");
        // find() anchors only at the end of the text. For "1:02:03" hours is 1. For "12:34" the
        // hour group matches nothing, so the minutes form is used, as it also is for "0:05:00".
        // Text with no match leaves the description unchanged.
        Matcher matcher = pattern.matcher(textView.getText());
        if (matcher.find())
        {
            int hours = (matcher.group(1) != null) ? Integer.parseInt(matcher.group(1)) : 0;
            int minutes = Integer.parseInt(matcher.group(2));
            int seconds = Integer.parseInt(matcher.group(3));

            if (hours != 0)
            {
                textView.setContentDescription(context.getString(R.string.duration_desc_hours,
                        hours,
                        minutes,
                        seconds));
            }
            else
            {
                textView.setContentDescription(context.getString(R.string.duration_desc_minutes,
                        minutes,
                        seconds));
            }
        }
    }

    public static void setToolbarDescription(
            Toolbar toolbar,
            String title)
    {
        // Only direct children of the toolbar are checked. Every TextView among them receives the
        // same description.
        for (int i = 0; i < toolbar.getChildCount(); i++)
        {
            if (toolbar.getChildAt(i) instanceof TextView)
            {
                ((TextView) toolbar.getChildAt(i)).setContentDescription(title);
            }
        }
    }

    public static void setDescriptions(
            Context context,
            List<TextView> textViews)
    {
        for (TextView t : textViews)
        {
            if (t.getText().toString().equals(context.getString(R.string.empty_measurement)))
            {
                t.setContentDescription(context.getString(R.string.accessibility_empty_measurement_null));
            }
            else
            {
                t.setContentDescription(t.getText());
            }
        }
    }

    public static void setDurationDescriptions(
            Context context,
            List<TextView> textViews)
    {
        for (TextView t : textViews)
        {
            if (t.getText().toString().equals(context.getString(R.string.empty_measurement)))
            {
                t.setContentDescription(context.getString(R.string.accessibility_empty_measurement_null));
            }
            else
            {
                // Text that is not a placeholder goes through the duration parser, which leaves
                // the description untouched if the text is not a time.
                setDurationDescription(t, context);
            }
        }
    }
}
