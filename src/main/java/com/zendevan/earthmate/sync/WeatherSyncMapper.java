/*
 * Static helpers that translate between the device sync types and the local weather database
 * records. The copy methods fill a writable record from a sync forecast, basic/premium detail,
 * marine detail or location. Along the way they run coded ints through the map methods and turn
 * nullable dates into millisecond times, with 0 for null. toSyncWeatherLocation and
 * toForecastFlags go the other way for locations. The data source calls these and then performs
 * the insert or update itself.
 */
package com.zendevan.earthmate.sync;

import com.zendevan.datacore.weather.LocationInfo;
import com.zendevan.datacore.weather.WritableBasicPremRecord;
import com.zendevan.datacore.weather.WritableForecastRecord;
import com.zendevan.datacore.weather.WritableMarineRecord;
import com.zendevan.datacore.weather.WritableWeatherRecord;
import com.zendevan.inreachcore.SyncWeatherForecast;
import com.zendevan.inreachcore.SyncWeatherForecastDetailBasicPrem;
import com.zendevan.inreachcore.SyncWeatherForecastDetailMarine;
import com.zendevan.inreachcore.SyncWeatherLocation;
import com.zendevan.libcore.TemperatureUtils;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public abstract class WeatherSyncMapper {
    /**
     * Passes the sentinel 0x80000000 through unchanged; any other value keeps only bits 0x1
     * through 0x4000 and drops the rest. For example, 0x10005 gives 0x5, and 0x80000001, not being
     * exactly the sentinel, gives 0x1.
     */
    public static int convertWeatherFlags(int inFormat) {
        return (inFormat == 0x80000000) ? 0x80000000 : ((((inFormat & 0x1) == 0) ? 0 : 0x1) | (((inFormat & 0x2) == 0) ? 0 : 0x2) | (((inFormat & 0x4) == 0) ? 0 : 0x4) | (((inFormat & 0x8) == 0) ? 0 : 0x8) | (((inFormat & 0x10) == 0) ? 0 : 0x10) | (((inFormat & 0x20) == 0) ? 0 : 0x20) | (((inFormat & 0x40) == 0) ? 0 : 0x40) | (((inFormat & 0x80) == 0) ? 0 : 0x80) | (((inFormat & 0x100) == 0) ? 0 : 0x100) | (((inFormat & 0x200) == 0) ? 0 : 0x200) | (((inFormat & 0x400) == 0) ? 0 : 0x400) | (((inFormat & 0x800) == 0) ? 0 : 0x800) | (((inFormat & 0x1000) == 0) ? 0 : 0x1000) | (((inFormat & 0x2000) == 0) ? 0 : 0x2000) | (((inFormat & 0x4000) == 0) ? 0 : 0x4000));
    }

    /**
     * Keeps provider codes 1 and 2; any other value, including negatives, becomes 0.
     */
    public static int mapForecastProvider(int forecastProvider){
        int ret;
        switch (forecastProvider) {
            case 1:
                ret = 1;
                break;
            case 2:
                ret = 2;
                break;
            default:
                ret = 0;
                break;
        }
        return ret;
    }

    /**
     * Accepts 1 to 4 and 100 to 106 unchanged; anything else, such as 5 or 99, becomes 0.
     */
    public static int mapForecastStatus(int forecastStatus){
        int ret;
        switch (forecastStatus) {
            case 1:
                ret = 1;
                break;
            case 2:
                ret = 2;
                break;
            case 3:
                ret = 3;
                break;
            case 4:
                ret = 4;
                break;
            case 100:
                ret = 100;
                break;
            case 101:
                ret = 101;
                break;
            case 102:
                ret = 102;
                break;
            case 103:
                ret = 103;
                break;
            case 104:
                ret = 104;
                break;
            case 105:
                ret = 105;
                break;
            case 106:
                ret = 106;
                break;
            default:
                ret = 0;
                break;
        }
        return ret;
    }

    /**
     * Values 0 to 4 pass through; out-of-range values fall back to 0, which cannot be told apart
     * from a real 0.
     */
    public static int mapIntensity(int intensity) {
        int ret;
        switch (intensity) {
            case 0:
                ret = 0;
                break;
            case 1:
                ret = 1;
                break;
            case 2:
                ret = 2;
                break;
            case 3:
                ret = 3;
                break;
            case 4:
                ret = 4;
                break;
            default:
                ret = 0;
                break;
        }
        return ret;
    }

    /**
     * Values 0 to 6 pass through; any other value becomes 0.
     */
    public static int mapPrecipType(int precipType) {
        int ret;
        switch (precipType) {
            case 0:
                ret = 0;
                break;
            case 1:
                ret = 1;
                break;
            case 2:
                ret = 2;
                break;
            case 3:
                ret = 3;
                break;
            case 4:
                ret = 4;
                break;
            case 5:
                ret = 5;
                break;
            case 6:
                ret = 6;
                break;
            default:
                ret = 0;
                break;
        }
        return ret;
    }

    /**
     * Values 0 to 15 pass through. Unlike the other mappers, the fallback is -1, so an unknown
     * direction stays distinguishable from 0.
     */
    public static int mapWindDirection(int windDirection) {
        int ret;
        switch (windDirection) {
            case 0:
                ret = 0;
                break;
            case 1:
                ret = 1;
                break;
            case 2:
                ret = 2;
                break;
            case 3:
                ret = 3;
                break;
            case 4:
                ret = 4;
                break;
            case 5:
                ret = 5;
                break;
            case 6:
                ret = 6;
                break;
            case 7:
                ret = 7;
                break;
            case 8:
                ret = 8;
                break;
            case 9:
                ret = 9;
                break;
            case 10:
                ret = 10;
                break;
            case 11:
                ret = 11;
                break;
            case 12:
                ret = 12;
                break;
            case 13:
                ret = 13;
                break;
            case 14:
                ret = 14;
                break;
            case 15:
                ret = 15;
                break;
            default:
                ret = -1;
                break;
        }
        return ret;
    }
    /**
     * Splits the stored UUID string into its two 64-bit halves for the sync constructor. It
     * converts the modified time from milliseconds to whole seconds with truncation, so 5999 ms
     * gives 5. A malformed UUID string throws IllegalArgumentException.
     */
    public static SyncWeatherLocation toSyncWeatherLocation(LocationInfo info) {
        java.util.UUID bigUuid = UUID.fromString(info.getLocationUuid());
        int flags = toForecastFlags(info.isPremium(), info.isMarine(), info.isAviation());
        return new SyncWeatherLocation(bigUuid.getMostSignificantBits(), bigUuid.getLeastSignificantBits(),  info.getName(), info.getLatitude(), info.getLongitude(), flags, (int) TimeUnit.MILLISECONDS.toSeconds(info.getModifiedTime()));
    }

    public static void copyForecastToRecord(SyncWeatherForecast forecast, WritableForecastRecord record) {
        record.setNote(forecast.getForecastUUID().toString());
        record.setName(forecast.getLocationUUID().toString());
        // Maps the forecast type code to the stored period count: 0 to -2, 1 to -1, 2 to 0, 4 to
        // 1, 8 to 2. Other codes are logged and stored as -2, the same as type 0.
        switch (forecast.getForecastType()) {
            case 0:
                record.setPeriodCount(-2);
                break;
            case 1:
                record.setPeriodCount(-1);
                break;
            case 2:
                record.setPeriodCount(0);
                break;
            case 4:
                record.setPeriodCount(1);
                break;
            case 8:
                record.setPeriodCount(2);
                break;
            default:
                Timber.d("Received SyncWeatherForecast (a request) with forecastType %d", forecast.getForecastType());
                record.setPeriodCount(-2);
                break;

        }
        // Provider goes into slot and status into offset after being narrowed by the map methods;
        // the read and alert flags are copied as they are.
        record.setSlot(mapForecastProvider(forecast.getForecastProvider()));
        record.setOffset(mapForecastStatus(forecast.getForecastStatus()));
        record.setFlagged(forecast.getReadStatus());
        record.setEnabled(forecast.getShowAlert());
        // Latitude and longitude are written through setSpeed and setHeading, and the two
        // time-zone offsets through setCount and setStartHour.
        record.setSpeed(forecast.getLatitude());
        record.setHeading(forecast.getLongitude());
        // Null modified, issued and second-offset start dates become 0 rather than leaving the
        // fields unset.
        record.setTimestamp(null == forecast.getModifiedDate() ? 0 : forecast.getModifiedDate().getTime());
        record.setStartTime(null == forecast.getIssuedDate() ? 0 : forecast.getIssuedDate().getTime());
        record.setCount(forecast.getTzOffsetMinutes());
        record.setStartHour(forecast.getTzOffset2Minutes());
        Date tzOffset2StartDate = forecast.getTzOffset2StartDate();
        record.setCreatedTime(null == tzOffset2StartDate ? 0 : tzOffset2StartDate.getTime());
    }

    public static void copyBasicPremDetailToRecord(SyncWeatherForecastDetailBasicPrem detail, WritableWeatherRecord record) {
        record.setRequestUuid(detail.getForecastUUID().toString());
        record.setDetailTime(null == detail.getDetailDate() ? 0: detail.getDetailDate().getTime());
        // temperature arrives in Fahrenheit; store Celsius in the db
        record.setTemperatureC(null == detail.getTemperatureF() ? null : TemperatureUtils.fahrenheitToCelsius(detail.getTemperatureF().intValue()));
        record.setPressureMb(detail.getPressureMillibar());
        record.setWindSpeedKph(detail.getWindSpeedKPH());
        record.setGustSpeedKph(detail.getGustSpeedKPH());
        // Wind direction, conditions, intensity and precip type go through the mappers, so
        // out-of-range codes are stored as the mapper fallbacks: -1 for wind direction and 0 for
        // the others. Conditions keeps only its low 15 bits unless it is the sentinel.
        record.setWindDirGeoBearing(mapWindDirection(detail.getWindDirection()));
        record.setConditions(convertWeatherFlags(detail.getWeatherConditions()));
        record.setIntensity(mapIntensity(detail.getIntensity()));
        record.setPrecipType(mapPrecipType(detail.getPrecipType()));
        record.setPrecipAmountMm(detail.getPrecipAmountMm());
        record.setSnowfallAmountMinMm(detail.getSnowfallAmountMinMm());
        record.setSnowfallAmountMaxMm(detail.getSnowfallAmountMaxMm());
        record.setPrecipPercentChance(detail.getPrecipChancePercent());
        record.setCloudCoverPercent(detail.getCloudCoverPercent());
        record.setHumidityPercent(detail.getHumidityPercent());
    }

    public static void copyMarineDetailToRecord(SyncWeatherForecastDetailMarine detail, WritableMarineRecord record) {
        record.setRequestUuid(detail.getForecastUUID().toString());
        record.setDetailTime(null == detail.getDetailDate() ? 0: detail.getDetailDate().getTime());
        record.setVisibilityMeters(detail.getMarineVisibilityMeters());
        record.setWindDirectionDegrees(detail.getWindDirectionDegrees());
        record.setWindSpeedKph(detail.getWindSpeedKPH());
        record.setGustSpeedKph(detail.getGustSpeedKPH());
        record.setOceanCurrentDirectionDegrees(detail.getOceanCurrentDirectionDegrees());
        record.setOceanCurrentSpeedKph(detail.getOceanCurrentSpeedKPH());
        record.setWaveDirectionDegrees(detail.getWaveDirectionDegrees());
        // wave height in feet converted to millimeters
        record.setWaveHeightMm(null == detail.getWaveHeightFeet() ? null : (int) Math.round(detail.getWaveHeightFeet().intValue() * 304.8D));
        record.setWavePeriodSeconds(detail.getWavePeriodSeconds());
        // Marine alert bits: 1 sets high wind, 2 high wave and 4 lightning; other bits are
        // ignored.
        record.setHighWindAlert((detail.getMarineAlerts() & 1) != 0);
        record.setHighWaveAlert((detail.getMarineAlerts() & 2) != 0);
        record.setLightningAlert((detail.getMarineAlerts() & 4) != 0);
    }

    public static void copyLocationToRecord(SyncWeatherLocation location, WritableBasicPremRecord record, boolean isDetailAllowed) {
        record.setLocationUuid(location .getUUID().toString());
        record.setName(location.getName());
        record.setLatitude(location.getLatitude());
        record.setLongitude(location.getLongitude());
        // Premium comes from flag 2 or from the caller's allowance. The log fires when flag 1 is
        // also set, even if premium was granted only by the allowance.
        boolean isPrem = (location.getForecastTypeFlags() & 2) != 0;
        if (isPrem || isDetailAllowed) {
            record.setPremium(true);
            if ((location.getForecastTypeFlags() & 1) != 0) {
                Timber.d("location (uuid:%s) has both BASIC & PREMIUM flags set", location.getUUID());
            }
        } else {
            record.setPremium(false);
        }
        // Marine follows the same rule with flag 4, while aviation (flag 8) is never granted by
        // the allowance. For example, flags 5 with no allowance give premium false, marine true
        // and aviation false.
        if ((location.getForecastTypeFlags() & 4) != 0 || isDetailAllowed) {
            record.setMarine(true);
        } else {
            record.setMarine(false);
        }
        boolean isAviation = (location.getForecastTypeFlags() & 8) != 0;
        if (isAviation) {
            record.setAviation(true);
        } else {
            record.setAviation(false);
        }
        record.setModifiedTime(null == location.getModifiedDate() ? 0 : location.getModifiedDate().getTime());
    }

    // forecast type flags: 1 basic, 2 premium, 4 marine, 8 aviation
    public static int toForecastFlags(boolean premiumInterval, boolean marine, boolean aviation) {
        // Sets basic (1) only when not premium, so the result never has both 1 and 2. For example,
        // premium with marine gives 2 | 4 = 6, and all false gives 1.
        int ret = premiumInterval ? 2 : 1;
        if (marine) {
            ret |= 4;
        }
        if (aviation) {
            ret |= 8;
        }
        return ret;
    }
}
