/*
 * Loads one location's basic/premium and marine forecast records and turns them into a
 * WeatherSnapshot. loadInBackground queries each record set, groups basic records into daily
 * overviews and marine entries into half-day periods, then walks each list to build per-record
 * overview entries and a map from record time to a fixed-order list of detail values. One
 * DayNightCalculator instance is shared by the grouping methods and the record loop. Each of them
 * sets its time zone from the record's offsets through getTimeZoneAt before asking day/night
 * questions, so call order matters. The remaining helpers bucket raw values such as precipitation
 * chance, cloud cover and bearings into small integer indices, or reduce groups of records to
 * extremes.
 */
package com.zendevan.components.weather;

import android.content.Context;

import com.zendevan.appcore.ContentUriLoader;
import com.zendevan.datacore.weather.ForecastRecordView;
import com.zendevan.datacore.weather.MarineForecastEntry;
import com.zendevan.datacore.weather.WeatherContentProvider;
import com.zendevan.datacore.weather.ForecastHeader;
import com.zendevan.datacore.weather.WeatherQueries;
import com.zendevan.libcore.Range;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Each instance is tied to a single location UUID and owns one calculator, so it loads exactly one
 * location.
 */
public final class WeatherForecastLoader extends ContentUriLoader {

    /**
     * Maps each condition code through WeatherUtils.toConditionIndex, keeping list order. A null
     * list gives the immutable empty list rather than a new ArrayList, so callers must not add to
     * that result.
     */
    public static List convertCodes(List list) {
        if (list == null) {
            return Collections.emptyList();
        }
        List result = new ArrayList<>(list.size());
        for (Integer code : (List<Integer>) list) {
            result.add(Integer.valueOf(WeatherUtils.toConditionIndex(code.intValue())));
        }
        return result;
    }

    // The second offset applies from its start time on, if one is set
    public static TimeZone getTimeZoneAt(ForecastHeader view, long timestamp, TimeZone currentTimeZone) {
        // A start time of 0 means there is no second offset. With a start of 5000, timestamp 4999
        // still resolves with getTzOffsetMinutes, and 5000 switches to getTzOffset2Minutes.
        long nextTzChange = view.getTzOffset2StartTime();
        if (nextTzChange != 0L && timestamp >= nextTzChange) {
            return WeatherUtils.resolveTimeZone(timestamp, view.getTzOffset2Minutes(), currentTimeZone);
        }
        return WeatherUtils.resolveTimeZone(timestamp, view.getTzOffsetMinutes(), currentTimeZone);
    }

    /**
     * Its time zone is mutable shared state. Every user calls setTimeZone before asking for period
     * starts, day ranges or night flags, and getDayNightIndex relies on whatever zone its caller
     * last set.
     */
    private final DayNightCalculator m_fiveToFiveDayComputer = new DayNightCalculator();
    private final UUID m_locationUuid;

    public WeatherForecastLoader(Context context, UUID locationUuid) {
        // The two URIs match the two queries in loadInBackground: basic/premium records and marine
        // records.
        super(context, Arrays.asList(WeatherContentProvider.getBasicPremRecordWithRequestUri(context), WeatherContentProvider.getMarineRecordWithRequestUri(context)), false);
        this.m_locationUuid = locationUuid;
    }

    @Override
    public WeatherSnapshot loadInBackground() {
        // throwIfCancelled runs before and after each query, so a cancelled load stops before
        // starting the next stage.
        throwIfCancelled();
        List<ForecastRecordView> basicPremForecasts = WeatherQueries.getBasicPremForecasts(getContext(), m_locationUuid);
        throwIfCancelled();
        // The snapshot reports the provider of the first record; an empty result reports 0.
        int basicPremProvider = basicPremForecasts.isEmpty() ? 0 : basicPremForecasts.get(0).getProvider();
        // timeZoneAcc starts at the device default and is carried from record to record, because
        // each getTimeZoneAt call is given the previous zone.
        TimeZone timeZoneAcc = TimeZone.getDefault();
        boolean hasPrecipChance = !hasNoPrecipChance(basicPremForecasts);
        // Category is 1 when any record has a non-null getPrecipPercentChance, else 0, and applies to every
        // entry and day.
        int category = hasPrecipChance ? 1 : 0;
        // This runs before the loop, which sets the calculator back to each record's zone
        // before getDayNightIndex.
        List basicPremDayOverviews = buildDayOverviews(basicPremForecasts, category);
        List<HourlyForecastEntry> basicPremOverviews = new ArrayList<>(basicPremForecasts.size());
        Map<Long, List<WeatherValue>> basicPremDetailsByUtcMs = new HashMap<>(basicPremForecasts.size());
        int recordCount = basicPremForecasts.size();
        // Each entry spans from its own time to the next record's time, and the last record reuses
        // the gap before it. Example: records at 0 h, 3 h and 6 h give 3 h spans each, the last
        // running from 6 h to 9 h. A lone record gets 4 hours.
        long period = TimeUnit.HOURS.toMillis(4L);
        int index = 0;
        while (index < recordCount) {
            ForecastRecordView record = basicPremForecasts.get(index);
            // index is advanced before the look-ahead so that it points at the following record.
            index++;
            if (index < recordCount) {
                ForecastRecordView next = basicPremForecasts.get(index);
                period = next.getDetailTime() - record.getDetailTime();
            }
            long timestamp = record.getDetailTime();
            // The zone is resolved per record and pushed into the shared calculator before
            // getDayNightIndex is called below, so day/night flags use this record's own offset.
            timeZoneAcc = getTimeZoneAt(record, timestamp, timeZoneAcc);
            this.m_fiveToFiveDayComputer.setTimeZone(timeZoneAcc);
            Calendar calendarInstant = Calendar.getInstance(timeZoneAcc);
            calendarInstant.setTimeInMillis(timestamp);
            int severityIndex = WeatherUtils.toSeverityIndex(record.getIntensity());
            int precipChanceCategory = getPrecipChanceCategory(record);
            int precipIconGroup = getPrecipIconGroup(record);
            // code is the single highest-priority condition and drives both icons. conditions
            // keeps the full list for the detail values and for getDayCategory.
            int code = WeatherUtils.getHighestPriorityCondition(record.getConditions());
            int windSpeedCategory = getWindSpeedCategory(record);
            int gustSpeedCategory = getGustSpeedCategory(record);
            int cloudCoverLevel = getCloudCoverLevel(record);
            List conditions = WeatherUtils.getConditionList(record.getConditions());
            List conditionIndices = convertCodes(conditions);
            Temperature feelsLikeTemp = toFeelsLike(record);
            int conditionIcon = WeatherIconMapper.getRecordIcon(code, precipIconGroup, cloudCoverLevel);
            int summaryIcon = WeatherIconMapper.getWindIcon(code, precipIconGroup, cloudCoverLevel, windSpeedCategory);
            // A precipitation type of 1 forces 0 here instead of the getPrecipPercentChance value.
            Integer precipPercentChance = record.getPrecipType() == 1 ? Integer.valueOf(0) : record.getPrecipPercentChance();
            basicPremOverviews.add(new HourlyForecastEntry(timestamp, timestamp + period, calendarInstant, record.getTemperatureC(), precipPercentChance, category, summaryIcon, getDayNightIndex(record)));
            // getDayCategory gives 0 whenever any condition is present. The detail values below
            // flag precipitation on 2 and wind on 1, so at most one of them is flagged.
            int dayCategory = getDayCategory(conditions, windSpeedCategory, precipIconGroup);
            WeatherConditions typeCategory = new WeatherConditions(severityIndex, precipChanceCategory, precipIconGroup, windSpeedCategory, cloudCoverLevel, feelsLikeTemp, conditionIcon, conditionIndices, record.getHumidityPercent(), getDayNightIndex(record), dayCategory);
            PrecipitationObservation precipitation = new PrecipitationObservation(getRange(record, precipIconGroup), record.getPrecipPercentChance(), category, precipIconGroup, dayCategory == 2, precipChanceCategory, severityIndex);
            WindInfoData wind = new WindInfoData(getCompassIndex(record), windSpeedCategory, record.getWindSpeedKph(), gustSpeedCategory, record.getGustSpeedKph(), dayCategory == 1);
            PressureObservation pressure = new PressureObservation(record.getPressureMb());
            // Detail lists keep a fixed order: conditions, precipitation, wind, pressure. A
            // repeated timestamp replaces the earlier record's list in the map, while both records
            // stay in basicPremOverviews.
            List list = new ArrayList(4);
            list.add(typeCategory);
            list.add(precipitation);
            list.add(wind);
            list.add(pressure);
            basicPremDetailsByUtcMs.put(Long.valueOf(timestamp), list);
        }
        throwIfCancelled();
        List<MarineForecastEntry> marineForecasts = WeatherQueries.getMarineForecasts(getContext(), m_locationUuid);
        throwIfCancelled();
        int marineProvider = marineForecasts.isEmpty() ? 0 : marineForecasts.get(0).getProvider();
        // These flags are computed once over all marine entries and passed to every
        // WaveObservation and WindObservation, so one entry with a value turns the flag on for all
        // of them.
        int hasOceanCurrent = !hasNoOceanCurrent(marineForecasts) ? 1 : 0;
        int hasWavePeriod = !hasNoWavePeriod(marineForecasts) ? 1 : 0;
        Map<Long, List<WeatherValue>> marineDetailsByUtcMs = new HashMap(marineForecasts.size());
        // Built before the loop; it sets the shared calculator's zone itself from each marine
        // entry.
        List marineHalfDayOverviews = buildMarineHalfDays(marineForecasts);
        List<ForecastEntry> marineOverviews = new ArrayList<>(marineForecasts.size());
        int marineRecordCount = marineForecasts.size();
        // Reset so the basic loop's last gap does not carry into the marine spans; the same
        // next-minus-current rule then applies.
        period = TimeUnit.HOURS.toMillis(4L);
        int marineIndex = 0;
        while (marineIndex < marineRecordCount) {
            MarineForecastEntry entry = marineForecasts.get(marineIndex);
            marineIndex++;
            if (marineIndex < marineRecordCount) {
                period = marineForecasts.get(marineIndex).getDetailTime() - entry.getDetailTime();
            }
            long expirationMs = entry.getDetailTime();
            // Marine entries are not passed through getTimeZoneAt here. Their calendars use the
            // zone left by the last basic record, or the device default when there were none.
            Calendar calendarInstant2 = Calendar.getInstance(timeZoneAcc);
            calendarInstant2.setTimeInMillis(expirationMs);
            marineOverviews.add(new ForecastEntry(expirationMs, expirationMs + period, calendarInstant2, entry.getWindSpeedKph(), entry.getWaveHeightMm()));
            int windIndex = WeatherUtils.toBucketIndex(entry.getWindSpeedKph());
            int gustIndex = WeatherUtils.toBucketIndex(entry.getGustSpeedKph());
            WindInfoData wind2 = new WindInfoData(toCompassIndex(entry.getWindDirectionDegrees()), windIndex, entry.getWindSpeedKph(), gustIndex, entry.getGustSpeedKph(), false);
            WaveObservation waves = new WaveObservation(toCompassIndex(entry.getWaveDirectionDegrees()), entry.getWaveHeightMm(), entry.getWavePeriodSeconds(), hasWavePeriod);
            // The ocean current direction is passed twice, once as a compass index and once in raw
            // degrees. Marine details keep the order wind, waves, current, visibility.
            WindObservation windObservation = new WindObservation(toCompassIndex(entry.getOceanCurrentDirectionDegrees()), entry.getOceanCurrentDirectionDegrees(), entry.getOceanCurrentSpeedKph(), hasOceanCurrent);
            VisibilityObservation visibility = new VisibilityObservation(entry.getVisibilityMeters());
            List list2 = new ArrayList(4);
            list2.add(wind2);
            list2.add(waves);
            list2.add(windObservation);
            list2.add(visibility);
            marineDetailsByUtcMs.put(expirationMs, list2);
        }
        // Every collection is wrapped unmodifiable before it leaves the loader.
        return new WeatherSnapshot(Collections.unmodifiableList(basicPremDayOverviews), Collections.unmodifiableList(basicPremOverviews), Collections.unmodifiableMap(basicPremDetailsByUtcMs), basicPremProvider, Collections.unmodifiableList(marineHalfDayOverviews), Collections.unmodifiableList(marineOverviews), Collections.unmodifiableMap(marineDetailsByUtcMs), marineProvider);
    }

    /**
     * Returns null when getTemperatureC is null. A missing wind speed is passed on as null.
     */
    public static Temperature toFeelsLike(ForecastRecordView record) {
        Double temperatureC = record.getTemperatureC();
        if (temperatureC == null) {
            return null;
        }
        Integer windSpeedKph = record.getWindSpeedKph();
        // Wind speed is widened from Integer kph to Double, and humidity is passed through as
        // read.
        return WeatherUtils.toFeelsLikeTemperature(temperatureC, windSpeedKph == null ? null : Double.valueOf(windSpeedKph.intValue()), record.getHumidityPercent());
    }

    public static int getWindSpeedCategory(ForecastRecordView record) {
        return WeatherUtils.toBucketIndex(record.getWindSpeedKph());
    }

    public static int getGustSpeedCategory(ForecastRecordView record) {
        return WeatherUtils.toBucketIndex(record.getGustSpeedKph());
    }

    // 0..3 for 0-29, 30-59, 60-79 and 80+; 4 when there is no usable value
    public static int getPrecipChanceCategory(ForecastRecordView record) {
        int precipType = record.getPrecipType();
        Integer precipPercentChance = record.getPrecipPercentChance();
        int band = 4;
        // Precipitation types 0 and 1 give 4 whatever the percentage, and a negative percentage
        // also stays at 4. Example: another type with 65% gives band 2.
        if (precipType != 1 && precipType != 0 && precipPercentChance != null) {
            int value = precipPercentChance.intValue();
            if (value >= 80) {
                band = 3;
            } else if (value >= 60) {
                band = 2;
            } else if (value >= 30) {
                band = 1;
            } else if (value >= 0) {
                band = 0;
            }
        }
        return band;
    }

    public static int getPrecipIconGroup(ForecastRecordView record) {
        return WeatherUtils.toIconGroup(record.getPrecipType());
    }

    /**
     * A null cloud cover gives 4, the same no-value band that getPrecipChanceCategory uses.
     */
    public static int getCloudCoverLevel(ForecastRecordView record) {
        Integer cloudCoverPercent = record.getCloudCoverPercent();
        return cloudCoverPercent == null ? 4 : WeatherUtils.toPercentLevel(cloudCoverPercent.intValue());
    }

    /**
     * True for an empty list, and when no record has a getPrecipPercentChance value.
     */
    public final boolean hasNoPrecipChance(List list) {
        for (ForecastRecordView item : (List<ForecastRecordView>) list) {
            if (item.getPrecipPercentChance() != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only when every entry has neither an ocean current speed nor an ocean current direction; an
     * empty list gives true.
     */
    public final boolean hasNoOceanCurrent(List list) {
        for (MarineForecastEntry item : (List<MarineForecastEntry>) list) {
            if (item.getOceanCurrentSpeedKph() != null || item.getOceanCurrentDirectionDegrees() != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * True for an empty list, or when no entry has a wave period. loadInBackground turns the
     * negation into the 0/1 flag given to every WaveObservation.
     */
    public final boolean hasNoWavePeriod(List list) {
        for (MarineForecastEntry item : (List<MarineForecastEntry>) list) {
            if (item.getWavePeriodSeconds() != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Groups marine entries that share the calculator's getPeriodStart value and emits one
     * ForecastPeriod each time that start changes. A null next after the last entry acts as a
     * sentinel with start 0, which forces the final group out; an empty list emits nothing. Every
     * entry goes into dayList for the wave-height range and into one of four buckets chosen by
     * getDayNightPeriodAt. A value outside 0..3 finds no bucket, so that entry counts for waves
     * only.
     */
    public final List buildMarineHalfDays(List list) {
        List<ForecastPeriod> list2 = new ArrayList<>(8);
        List dayList = new ArrayList();
        Map<Integer, List> forecastViewsMap = new HashMap<>(4);
        forecastViewsMap.put(Integer.valueOf(0), new ArrayList(2));
        forecastViewsMap.put(Integer.valueOf(1), new ArrayList(2));
        forecastViewsMap.put(Integer.valueOf(2), new ArrayList(2));
        forecastViewsMap.put(Integer.valueOf(3), new ArrayList(2));
        Long previousPeriodStart = null;
        TimeZone timeZoneAcc = TimeZone.getDefault();
        TimeZone previousTimeZone = null;
        int index = 0;
        while (true) {
            MarineForecastEntry next = index < list.size() ? (MarineForecastEntry) list.get(index) : null;
            if (next != null) {
                timeZoneAcc = getTimeZoneAt(next, next.getDetailTime(), timeZoneAcc);
            }
            // The zone is set for the incoming entry before the previous group is flushed. So
            // getNightFlag and getDayNightRange for that group see the incoming entry's zone,
            // while its Calendar uses previousTimeZone.
            this.m_fiveToFiveDayComputer.setTimeZone(timeZoneAcc);
            long periodStartMs = next == null ? 0 : this.m_fiveToFiveDayComputer.getPeriodStart(next.getDetailTime());
            if (!(previousPeriodStart == null || previousPeriodStart.longValue() == periodStartMs)) {
                Calendar periodStart = Calendar.getInstance(previousTimeZone);
                periodStart.setTimeInMillis(previousPeriodStart.longValue());
                int dayNightValue = this.m_fiveToFiveDayComputer.getNightFlag(previousPeriodStart.longValue());
                ForecastPeriod.WindSample dayWind;
                ForecastPeriod.WindSample nightWind;
                // The night flag of the period start picks the bucket pair: flag 0 summarizes
                // buckets 0 and 1, and any other flag uses buckets 2 and 3.
                if (dayNightValue == 0) {
                    dayWind = summarizeWind(forecastViewsMap.get(Integer.valueOf(0)), true);
                    nightWind = summarizeWind(forecastViewsMap.get(Integer.valueOf(1)), false);
                } else {
                    dayWind = summarizeWind(forecastViewsMap.get(Integer.valueOf(2)), true);
                    nightWind = summarizeWind(forecastViewsMap.get(Integer.valueOf(3)), false);
                }
                Range period = this.m_fiveToFiveDayComputer.getDayNightRange(previousPeriodStart, dayNightValue);
                Range waveHeightRange = getWaveHeightRange(dayList);
                list2.add(new ForecastPeriod(periodStart, period, dayNightValue, waveHeightRange, dayWind, nightWind));
                // Clearing the lists rather than replacing them keeps the four bucket lists in the
                // map reused across periods.
                dayList.clear();
                for (List wave : forecastViewsMap.values()) {
                    wave.clear();
                }
            }
            if (next != null) {
                dayList.add(next);
                List typeCategory = forecastViewsMap.get(Integer.valueOf(this.m_fiveToFiveDayComputer.getDayNightPeriodAt(next.getDetailTime())));
                if (typeCategory != null) {
                    typeCategory.add(next);
                }
            }
            previousPeriodStart = Long.valueOf(periodStartMs);
            if (next == null) {
                break;
            }
            index++;
            // Records the zone of the last entry added, which the Calendar uses when this group is
            // flushed.
            previousTimeZone = timeZoneAcc;
        }
        return list2;
    }

    /**
     * Groups basic records by getPreviousDayStart and emits one DailyForecast whenever that start
     * changes, using the same null-sentinel flush as buildMarineHalfDays. Within a day, isDaytime
     * splits the records: the high temperature comes only from daytime records and the low only
     * from night records. Precipitation chance and summary icon are computed for each half, and
     * category goes unchanged into every DailyForecast.
     */
    public final List buildDayOverviews(List basePremiumForecasts, int category) {
        List dayOverviews = new ArrayList(8);
        List daysList = new ArrayList();
        List nightsList = new ArrayList();
        TimeZone timeZoneAcc = TimeZone.getDefault();
        Long previousDayMs = null;
        TimeZone previousTimeZone = null;
        int index = 0;
        while (true) {
            ForecastRecordView record = index < basePremiumForecasts.size() ? (ForecastRecordView) basePremiumForecasts.get(index) : null;
            long utcMs = record == null ? 0 : record.getDetailTime();
            if (record != null) {
                timeZoneAcc = getTimeZoneAt(record, utcMs, timeZoneAcc);
            }
            this.m_fiveToFiveDayComputer.setTimeZone(timeZoneAcc);
            long dayStart = record == null ? 0 : this.m_fiveToFiveDayComputer.getPreviousDayStart(record.getDetailTime());
            // Example: records with day starts A, A, B emit day A when the third record arrives,
            // then day B on the sentinel pass.
            if (!(previousDayMs == null || previousDayMs.longValue() == dayStart)) {
                Calendar calendar = Calendar.getInstance(previousTimeZone);
                calendar.setTimeInMillis(previousDayMs.longValue());
                DailyForecast dailyForecast = new DailyForecast(this.m_fiveToFiveDayComputer.getDayRange(previousDayMs.longValue()), calendar, findMaxTemperature(daysList), findMinTemperature(nightsList), category, findMaxValue(daysList), findMaxValue(nightsList), WeatherIconMapper.getSummaryIcon(daysList), WeatherIconMapper.getSummaryIcon(nightsList));
                dayOverviews.add(dailyForecast);
                daysList.clear();
                nightsList.clear();
            }
            if (record != null) {
                if (this.m_fiveToFiveDayComputer.isDaytime(utcMs)) {
                    daysList.add(record);
                } else {
                    nightsList.add(record);
                }
            }
            previousDayMs = Long.valueOf(dayStart);
            if (record != null) {
                index++;
                previousTimeZone = timeZoneAcc;
            } else {
                return dayOverviews;
            }
        }
    }

    /**
     * The checks run in a fixed priority order, and band 13 never counts as wind. With no
     * conditions, wind band 11 and icon group 2 give 1 because strong wind is tested first. Wind
     * band 5 with icon group 2 gives 2.
     */
    public final int getDayCategory(List conditions, int windBand, int iconGroup) {
        if (conditions != null && !conditions.isEmpty()) {
            return 0;
        }
        if (windBand >= 10 && windBand != 13) {
            return 1;
        }
        if (iconGroup != 0 && iconGroup != 6) {
            return 2;
        }
        if (windBand >= 4 && windBand != 13) {
            return 1;
        }
        return 3;
    }

    // The strongest speed wins; for daytime the first known direction is kept, otherwise the last
    public final ForecastPeriod.WindSample summarizeWind(List list, boolean isDay) {
        // 16 is the no-direction index; it also marks that no daytime direction has been kept yet.
        // A null or empty list yields compass 16 and a null speed.
        int compassIndex = 16;
        Integer speed = null;
        if (list != null) {
            for (MarineForecastEntry item : (List<MarineForecastEntry>) list) {
                Integer windSpeed = item.getWindSpeedKph();
                if (windSpeed != null && (speed == null || windSpeed.intValue() > speed.intValue())) {
                    speed = windSpeed;
                }
                Integer windDirection = item.getWindDirectionDegrees();
                if (windDirection != null && (!isDay || compassIndex == 16)) {
                    compassIndex = toCompassIndex(windDirection);
                }
            }
        }
        return new ForecastPeriod.WindSample(compassIndex, WeatherUtils.toBucketIndex(speed), speed);
    }

    /**
     * Returns the largest non-null value, with a precipitation type of 1 counting as 0. It returns null
     * only if the list is empty or all values are null.
     */
    public final Integer findMaxValue(List list) {
        Integer result = null;
        for (ForecastRecordView item : (List<ForecastRecordView>) list) {
            Integer intValue;
            if (1 == item.getPrecipType()) {
                intValue = Integer.valueOf(0);
            } else {
                intValue = item.getPrecipPercentChance();
            }
            if (result == null || (intValue != null && result.intValue() < intValue.intValue())) {
                result = intValue;
            }
        }
        return result;
    }

    /**
     * Lowest non-null getTemperatureC, or null when the list is empty or all values are null.
     */
    public final Double findMinTemperature(List list) {
        Double minTemp = null;
        for (ForecastRecordView item : (List<ForecastRecordView>) list) {
            Double temperatureC = item.getTemperatureC();
            if (minTemp == null || (temperatureC != null && minTemp.doubleValue() > temperatureC.doubleValue())) {
                minTemp = temperatureC;
            }
        }
        return minTemp;
    }

    /**
     * Highest non-null getTemperatureC, or null when the list is empty or all values are null.
     */
    public final Double findMaxTemperature(List list) {
        Double maxTemp = null;
        for (ForecastRecordView item : (List<ForecastRecordView>) list) {
            Double temperatureC = item.getTemperatureC();
            if (maxTemp == null || (temperatureC != null && maxTemp.doubleValue() < temperatureC.doubleValue())) {
                maxTemp = temperatureC;
            }
        }
        return maxTemp;
    }

    public final Range getRange(ForecastRecordView record, int precipIconGroup) {
        Integer rainRange = null;
        Integer snowRange = null;
        // Only icon group 2 reads the snowfall pair. Math.min and Math.max below order the ends,
        // so a reversed pair still yields a valid closed range; for example, snowfall ends 8 and 3
        // give [3, 8].
        if (2 == precipIconGroup) {
            snowRange = record.getSnowfallAmountMinMm();
            rainRange = record.getSnowfallAmountMaxMm();
        }
        // If either end of the pair is missing, getPrecipAmountMm supplies both ends, giving a
        // single-point range.
        if (snowRange == null || rainRange == null) {
            snowRange = record.getPrecipAmountMm();
            rainRange = snowRange;
        }
        // With no amounts at all the record has no range, and null goes to
        // PrecipitationObservation.
        if (snowRange == null) {
            return null;
        }
        return Range.closed(Math.min(snowRange.intValue(), rainRange.intValue()), Math.max(snowRange.intValue(), rainRange.intValue()));
    }

    /**
     * Does not set the calculator's zone; the loop in loadInBackground sets it for the record
     * first.
     */
    public final int getDayNightIndex(ForecastRecordView record) {
        return this.m_fiveToFiveDayComputer.getNightFlag(record.getDetailTime());
    }

    public final int getCompassIndex(ForecastRecordView record) {
        // Bearing codes 0..15 pass through unchanged, and any other value, such as -1 or 16, gives
        // 16.
        int i = record.getWindDirGeoBearing();
        switch (i) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            case 9:
                return 9;
            case 10:
                return 10;
            case 11:
                return 11;
            case 12:
                return 12;
            case 13:
                return 13;
            case 14:
                return 14;
            case 15:
                return 15;
            default:
                return 16;
        }
    }

    /**
     * Returns null for an empty list or when no entry has a wave height.
     */
    public final Range getWaveHeightRange(List list) {
        Integer min = null;
        Integer max = null;
        for (MarineForecastEntry item : (List<MarineForecastEntry>) list) {
            Integer waveHeightMm = item.getWaveHeightMm();
            if (waveHeightMm != null) {
                if (min == null || waveHeightMm.intValue() < min.intValue()) {
                    min = waveHeightMm;
                }
                if (max == null || waveHeightMm.intValue() > max.intValue()) {
                    max = waveHeightMm;
                }
            }
        }
        // max is assigned whenever min is, so it is non-null whenever the range is built.
        return min != null ? Range.closed(min, max) : null;
    }

    public final int toCompassIndex(Integer windBearing) {
        if (windBearing == null) {
            return 16;
        }
        return degreesToCompass(windBearing.intValue());
    }

    // Maps degrees onto the 16 compass points; 16 means no direction
    public final int degreesToCompass(double degrees) {
        // Each point covers 22.5 degrees, and rounding centres it on its bearing; the final % 16
        // folds values near 360 back to 0. Examples: 100 becomes 4.44 and rounds to 4; 350 becomes
        // 15.56, rounds to 16 and folds to 0. Java's % keeps the sign, so -20 gives round(-0.89) =
        // -1 and falls to 16, while -10 rounds to 0.
        double degrees360 = degrees % 360.0d;
        int compassIndex = (int) Math.round(degrees360 / 22.5d) % 16;
        switch (compassIndex) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
            case 9:
                return 9;
            case 10:
                return 10;
            case 11:
                return 11;
            case 12:
                return 12;
            case 13:
                return 13;
            case 14:
                return 14;
            case 15:
                return 15;
            default:
                return 16;
        }
    }
}
