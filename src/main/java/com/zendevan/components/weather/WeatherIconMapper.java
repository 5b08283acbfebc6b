/*
 * Turns forecast data into icon indices and then into drawable and string resources.
 * getRecordIcon, getWindIcon and getSummaryIcon each try a fixed chain of small mappers and return
 * the first result other than 15. The chained mappers return 15 when they have no match, and 15 is
 * also the final fallback. getSummaryIcon first folds a list of records into a ConditionSummary
 * with summarize, then feeds the combined condition bits, peak wind bucket, precipitation types
 * and averaged cloud level through its chain. The resulting index is what getConditionIcon and
 * getConditionLabel translate into resources.
 */
package com.zendevan.components.weather;

import com.zendevan.earthmate.R;

import com.zendevan.datacore.weather.ForecastRecordView;
import com.zendevan.datacore.weather.ReadableWeatherRecord;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class WeatherIconMapper
{
    // Drawable resource for an icon index; the variant selects alternate artwork for some indices
    public static int getConditionIcon(int condition, int variant)
    {
        // Variant 1 picks night artwork for indices 3 to 5, and any other variant picks the day
        // artwork.
        switch(condition)
        {
            case 0:
                return R.drawable.weather_icon_fog;

            case 3:
                if(variant == 1)
                {
                    return R.drawable.weather_icon_clear_night;
                }
                else
                {
                    return R.drawable.weather_icon_clear_day;
                }

            case 4:
                if(variant == 1)
                {
                    return R.drawable.weather_icon_mostly_clear_night;
                }
                else
                {
                    return R.drawable.weather_icon_mostly_clear_day;
                }

            case 5:
                if(variant == 1)
                {
                    return R.drawable.weather_icon_partly_cloudy_night;
                }
                else
                {
                    return R.drawable.weather_icon_partly_cloudy_day;
                }

            // Index 7 uses the mostly-cloudy day art only for variant 0; every other variant falls
            // through to the plain cloudy icon shared with index 6.
            case 7:
                if(variant == 0)
                {
                    return R.drawable.weather_icon_mostly_cloudy_day;
                }

                //Falls through
            case 6:
                return R.drawable.weather_icon_cloudy;

            case 8:
                return R.drawable.weather_icon_thunderstorms;

            case 9:
                return R.drawable.weather_icon_freezing_rain;

            case 10:
                return R.drawable.weather_icon_rain;

            case 11:
                return R.drawable.weather_icon_snow;

            case 12:
                return R.drawable.weather_icon_breezy;

            case 13:
                return R.drawable.weather_icon_windy;

            case 14:
                return R.drawable.weather_icon_rain;

            case 1:
                return R.drawable.weather_icon_sleet;

            case 2:
                return R.drawable.weather_icon_heavy_rain;
        }
        // Any index without a case, 15 included, yields 0 instead of a drawable resource.
        return 0;
    }

    /**
     * Returns the first non-15 result in order. For example, condition 2 gives 8 (thunderstorms)
     * straight from mapCondition, while condition 0 with precipitation type 3 gets 15 from the
     * first two mappers and 2 from mapPrecipType.
     */
    public static int getRecordIcon(int condition, int precipitationType, int windLevel) {
        // The single precipitation type is wrapped in a set because mapCondition takes the set of
        // types that a summary collects.
        int icon = mapCondition(condition, new HashSet<Integer> (Collections.singletonList(precipitationType)));
        if(icon != 15) {
            return icon;
        }
        icon = mapSevereCondition(condition);
        if(icon != 15) {
            return icon;
        }
        icon = mapPrecipType(precipitationType, windLevel);
        if(icon != 15) {
            return icon;
        }
        // Reached only when nothing earlier matched; a windLevel outside 0 to 3 gives 15 here too,
        // so the method returns 15.
        icon = mapPrecipLevel(windLevel);
        if(icon != 15) {
            return icon;
        }
        return 15;
    }

    /**
     * mapSummaryCondition returns 15 only for a mostly dry summary, so mapWindBand,
     * mapSevereCondition and getSummaryPrecipLevel are reached only for such summaries.
     */
    public static int getSummaryIcon(List<ForecastRecordView> forecastRecords) {
        ConditionSummary summary = summarize(forecastRecords);
        // When several condition bits are set only the lowest counts, because the priority list
        // runs from 1 upward; e.g. bits 8 and 32 together select 8, which mapCondition turns into
        // 10.
        int condition = WeatherUtils.getHighestPriorityCondition(summary.conditions);
        // The int peak is boxed and never null, so bucket 13 cannot occur here; e.g. a peak of 110
        // kph is bucket 11, which mapTemperatureBand turns into 14 before any precipitation check.
        int windBucket = WeatherUtils.toBucketIndex(ConditionSummary.getMaxWindKph(summary));
        int icon = mapCondition(condition, ConditionSummary.getPrecipTypes(summary));
        if (icon != 15) {
            return icon;
        }
        icon = mapTemperatureBand(windBucket);
        if (icon != 15) {
            return icon;
        }
        icon = mapSummaryCondition(summary);
        if (icon != 15) {
            return icon;
        }
        icon = mapWindBand(windBucket);
        if (icon != 15) {
            return icon;
        }
        icon = mapSevereCondition(condition);
        if (icon != 15) {
            return icon;
        }
        // getAverageHumidityLevel gives 4 when no record had cloud cover, and mapPrecipLevel has
        // no case for 4, so such summaries end with 15.
        icon = getSummaryPrecipLevel(summary);
        if (icon != 15) {
            return icon;
        }
        return 15;
    }

    /**
     * Same first-match chain as getRecordIcon with wind checks interleaved. Buckets 10 to 12
     * override the precipitation type, because mapTemperatureBand runs before it. Buckets 4 to 9
     * apply only when the type matched nothing, because mapWindBand runs after it.
     */
    public static int getWindIcon(int condition, int precipitationType, int windLevel, int windBucket) {
        int icon = mapCondition(condition, new HashSet<Integer> (Collections.singletonList(precipitationType)));
        if (icon != 15) {
            return icon;
        }
        icon = mapTemperatureBand(windBucket);
        if (icon != 15) {
            return icon;
        }
        icon = mapPrecipType(precipitationType, windLevel);
        if(icon != 15) {
            return icon;
        }
        icon = mapWindBand(windBucket);
        if (icon != 15) {
            return icon;
        }
        icon = mapSevereCondition(condition);
        if(icon != 15) {
            return icon;
        }
        icon = mapPrecipLevel(windLevel);
        if(icon != 15) {
            return icon;
        }
        return 15;
    }

    /**
     * Only a single bit below 512 has a case; combined bits and bits from 512 up give 15 and are
     * left to later mappers. Bit 128 alone consults the precipitation types through
     * clearCondition.
     */
    public static int mapCondition(int condition, Set<Integer> precipTypes) {
        switch (condition) {
            case 1:
                return 10;
            case 2:
                return 8;
            case 4:
                return 6;
            case 8:
                return 10;
            case 16:
            case 32:
                return 11;
            case 64:
                return 8;
            case 128:
                return clearCondition(precipTypes);
            case 256:
                return 10;
        }
        return 15;
    }

    /**
     * Buckets 10, 11 and 12 give index 14; bucket 13, which toBucketIndex uses for a missing
     * speed, is excluded explicitly since it would otherwise pass the >= 10 test.
     */
    public static int mapTemperatureBand(int windBucket) {
        if (windBucket != 13 && windBucket >= 10) {
            return 14;
        }
        return 15;
    }

    /**
     * Every bit from 512 through 16384 maps to index 0, the fog icon and label; any other value,
     * combined bits included, gives 15.
     */
    public static int mapSevereCondition(int c) {
        switch (c) {
            case 512:
            case 1024:
            case 2048:
            case 4096:
            case 8192:
            case 16384:
                return 0;
        }
        return 15;
    }

    /**
     * Type 1 defers to mapWindLevel and so never yields 15; types 3, 4 and 5 share index 2, and
     * type 0 or any value outside 1 to 5 gives 15.
     */
    public static int mapPrecipType(int t, int precipLevel) {
        switch (t) {
            case 1: return mapWindLevel(precipLevel);
            case 2: return 8;
            case 3:
            case 4:
            case 5: return 2;
        }
        return 15;
    }

    /**
     * Levels 0 and 1 give 7 and every other value, including 4 for missing cloud samples, gives 6,
     * so this never returns 15.
     */
    public static int mapWindLevel(int precipLevel) {
        switch (precipLevel) {
            case 0:
            case 1:
                return 7;
        }
        return 6;
    }

    /**
     * Any of types 2, 3, 4 or 5 in the set gives 9 (freezing rain); otherwise, even for an empty
     * set, 1 (sleet).
     */
    public static int clearCondition(Set<Integer> precipTypes) {
        if (precipTypes.contains(5) ||
                precipTypes.contains(3) ||
                precipTypes.contains(4) ||
                precipTypes.contains(2))
            return 9;
        return 1;
    }

    /**
     * Buckets 4 and 5 give 12, 6 and 7 give 13, and 8 and above give 14; below 4 or bucket 13
     * gives 15. Example: 40 kph is bucket 6, so 13.
     */
    public static int mapWindBand(int windBucket) {
        if (windBucket == 13 ||
                windBucket < 4) {
            return 15;
        }
        if (windBucket < 6)
            return 12;
        if (windBucket < 8)
            return 13;
        return 14;
    }

    /**
     * Levels 0 to 3 map to indices 3, 5, 4 and 0, which getConditionIcon draws as clear, partly
     * cloudy, mostly clear and fog; other levels give 15.
     */
    public static int mapPrecipLevel(int windLevel) {
        switch (windLevel) {
            case 0: return 3;
            case 1: return 5;
            case 2: return 4;
            case 3: return 0;
        }
        int errorIcon = 15;

        return errorIcon;
    }

    /**
     * Returns 15 only when the max chance is 50 or less, at least half the records have type 0 or
     * 1, and both totals are within their limits. Past that check, every branch returns an icon.
     */
    public static int mapSummaryCondition(ConditionSummary s) {
        // A chance of exactly 50 is not wet. noPrecip compares twice the count of types 0 and 1
        // with the record count: 4 records with 2 such types give 4 >= 4, true, and an empty
        // summary is true as 0 >= 0.
        boolean wet = ConditionSummary.getMaxPrecipChance(s) > 50;
        boolean noPrecip = ConditionSummary.getPrecipTypeNoneUndefinedCount(s) * 2 >= ConditionSummary.numRecords(s);
        if (!wet && noPrecip &&
                (ConditionSummary.getTotalPrecipAmountNonSnowMm(s) <= 2 && ConditionSummary.getTotalPrecipAmountSnowMm(s) <= 20)) {
            return 15;
        }
        // Type 5, or types 6 and 2 together, give index 2; type 6 without either gives 8;
        // otherwise the averaged cloud level picks 7 or 6 through mapWindLevel.
        if((ConditionSummary.getPrecipTypes(s).contains(6) && ConditionSummary.getPrecipTypes(s).contains(2)) || ConditionSummary.getPrecipTypes(s).contains(5)) {
            return 2;
        } else if(ConditionSummary.getPrecipTypes(s).contains(6)) {
            return 8;
        } else {
            return getSummaryWindLevel(s);
        }
    }

    public static int getSummaryWindLevel(ConditionSummary s) {
        return mapWindLevel(getAverageHumidityLevel(s));
    }

    // Cloud cover level from the averaged samples, 4 when there are no samples
    public static int getAverageHumidityLevel(ConditionSummary s) {
        // Divides the sum by the sample count and rounds half up; e.g. samples 40 and 90 average
        // 65, level 2. Zero and negative samples raise the count but add nothing to the sum.
        if(ConditionSummary.getCloudSampleCount(s) > 0)
            return WeatherUtils.toPercentLevel((int)Math.round((double)ConditionSummary.getCloudSum(s) / ConditionSummary.getCloudSampleCount(s)));
        // 4 lies outside the 0 to 3 that toPercentLevel produces; mapWindLevel turns it into 6 and
        // mapPrecipLevel into 15.
        return 4;
    }

    public static int getSummaryPrecipLevel(ConditionSummary s) {
        return mapPrecipLevel(getAverageHumidityLevel(s));
    }

    // String resource for an icon index
    public static int getConditionLabel(int conditionValue)
    {
        // Indices 12 and 13 share the windy label; values outside 0 to 15 get the not-available
        // string instead of the unknown label used for 15.
        switch(conditionValue)
        {
            case 0:
                return R.string.weather_condition_fog;

            case 1:
                return R.string.weather_condition_sleet;

            case 2:
                return R.string.weather_condition_heavy_rain;

            case 3:
                return R.string.weather_condition_clear;

            case 4:
                return R.string.weather_condition_mostly_clear;

            case 5:
                return R.string.weather_condition_partly_cloudy;

            case 6:
                return R.string.weather_condition_cloudy;

            case 7:
                return R.string.weather_condition_mostly_cloudy;

            case 8:
                return R.string.weather_condition_thunderstorms;

            case 9:
                return R.string.weather_condition_freezing_rain;

            case 10:
                return R.string.weather_condition_rain;

            case 11:
                return R.string.weather_condition_snow;

            case 12:
            case 13:
                return R.string.weather_condition_windy;

            case 14:
                return R.string.weather_condition_very_windy;

            case 15:
                return R.string.weather_condition_unknown;
        }
        return R.string.weather_not_available;
    }

    /**
     * Running totals filled by summarize and read by the summary mappers; the static accessors
     * take the instance as a parameter, and getPrecipTypes returns the set object itself, which
     * summarize adds to.
     */
    public static final class ConditionSummary
    {
        private int numRecords;
        private int maxPrecipChance;

        private final Set<Integer> precipTypes = new HashSet<>();
        private int precipTypeNoneUndefinedCount;
        /**
         * Bitwise OR of every record's condition bits, read and written directly rather than
         * through an accessor.
         */
        int conditions = 0;

        private int totalPrecipAmountNonSnowMm;
        private int totalPrecipAmountSnowMm;

        private int cloudSampleCount;
        private int cloudSum;

        private int maxWindKph;

        /**
         * The placeholder argument is ignored; summarize passes null.
         */
        public ConditionSummary(WeatherPlaceholder placeholder)
        {
            this();
        }

        public ConditionSummary()
        {
        }

        public static int getCloudSampleCount(ConditionSummary s)
        {
            return s.cloudSampleCount;
        }

        public static int getCloudSum(ConditionSummary s)
        {
            return s.cloudSum;
        }

        public static int getMaxPrecipChance(ConditionSummary s)
        {
            return s.maxPrecipChance;
        }

        public static int getMaxWindKph(ConditionSummary s)
        {
            return s.maxWindKph;
        }

        public static int numRecords(ConditionSummary s)
        {
            return s.numRecords;
        }

        public static int getPrecipTypeNoneUndefinedCount(ConditionSummary s)
        {
            return s.precipTypeNoneUndefinedCount;
        }

        public static Set<Integer> getPrecipTypes(ConditionSummary s)
        {
            return s.precipTypes;
        }

        public static int getTotalPrecipAmountNonSnowMm(ConditionSummary s)
        {
            return s.totalPrecipAmountNonSnowMm;
        }

        public static int getTotalPrecipAmountSnowMm(ConditionSummary s)
        {
            return s.totalPrecipAmountSnowMm;
        }

        public static void setCloudSampleCount(ConditionSummary s, int cloudSampleCount)
        {
            s.cloudSampleCount = cloudSampleCount;
        }

        public static void setCloudSum(ConditionSummary s, int cloudSum)
        {
            s.cloudSum = cloudSum;
        }

        public static void setMaxPrecipChance(ConditionSummary s, int maxPrecipChance)
        {
            s.maxPrecipChance = maxPrecipChance;
        }

        public static void setMaxWindKph(ConditionSummary s, int maxWindKph)
        {
            s.maxWindKph = maxWindKph;
        }

        public static void setNumRecords(ConditionSummary s, int numRecords)
        {
            s.numRecords = numRecords;
        }

        public static void setPrecipTypeNoneUndefinedCount(ConditionSummary s, int precipTypeNoneUndefinedCount)
        {
            s.precipTypeNoneUndefinedCount = precipTypeNoneUndefinedCount;
        }

        public static void setTotalPrecipAmountNonSnowMm(ConditionSummary s, int totalPrecipAmountNonSnowMm)
        {
            s.totalPrecipAmountNonSnowMm = totalPrecipAmountNonSnowMm;
        }

        public static void setTotalPrecipAmountSnowMm(ConditionSummary s, int totalPrecipAmountSnowMm)
        {
            s.totalPrecipAmountSnowMm = totalPrecipAmountSnowMm;
        }
    }

    /**
     * One pass over the records with every total starting at 0, so the chance and wind maxima
     * never drop below 0, and an empty list yields an all-zero summary with an empty type set. A
     * null list fails at size().
     */
    public static ConditionSummary summarize(List<ForecastRecordView> forecastRecords) {
        ConditionSummary summary = new ConditionSummary(null);
        ConditionSummary.setNumRecords(summary, forecastRecords.size());

        for(ReadableWeatherRecord forecastRecord : forecastRecords) {
            // Duplicates collapse in the set, so it records which types occurred but not how
            // often; only the count of types 0 and 1 is kept separately.
            int t = forecastRecord.getPrecipType();
            ConditionSummary.getPrecipTypes(summary).add(t);

            if (t == 1 ||
                    t == 0) {
                ConditionSummary.setPrecipTypeNoneUndefinedCount(summary, ConditionSummary.getPrecipTypeNoneUndefinedCount(summary) + 1);
            }
            Integer chance = forecastRecord.getPrecipPercentChance();
            // Null chances are skipped and only the largest non-null value is kept.
            if(chance != null) {
                if (chance > ConditionSummary.getMaxPrecipChance(summary))
                    ConditionSummary.setMaxPrecipChance(summary, chance);
            }
            Integer amount = forecastRecord.getPrecipAmountMm();
            Integer snow = forecastRecord.getSnowfallAmountMaxMm();

            // getSnowfallAmountMinMm is used only when getSnowfallAmountMaxMm is null.
            if(snow == null)
                snow = forecastRecord.getSnowfallAmountMinMm();

            // Type 6 records add only their snow figure and all other types only their
            // precipitation amount; e.g. a type 6 record with amount 5 and snow max 30 adds 30 to
            // the snow total and nothing to the other.
            if (6 == t) {
                if(snow != null) {
                    ConditionSummary.setTotalPrecipAmountSnowMm(summary, ConditionSummary.getTotalPrecipAmountSnowMm(summary) + snow);
                }
            } else {
                if(amount != null) {
                    ConditionSummary.setTotalPrecipAmountNonSnowMm(summary, ConditionSummary.getTotalPrecipAmountNonSnowMm(summary) + amount);
                }
            }
            Integer avgCloud = forecastRecord.getCloudCoverPercent();
            // A record with null cover is left out of both the sample count and the sum.
            if(avgCloud != null) {
                ConditionSummary.setCloudSampleCount(summary, ConditionSummary.getCloudSampleCount(summary) + 1);
                if (avgCloud > 0)
                    ConditionSummary.setCloudSum(summary, ConditionSummary.getCloudSum(summary) + avgCloud);
            }
            Integer wind = forecastRecord.getWindSpeedKph();
            // Null speeds are skipped; the peak starts at 0 and is later bucketed by
            // toBucketIndex.
            if(wind != null) {
                if (wind > ConditionSummary.getMaxWindKph(summary)) {
                    ConditionSummary.setMaxWindKph(summary, wind);
                }
            }
            summary.conditions |= forecastRecord.getConditions();
        }
        return summary;
    }
}
