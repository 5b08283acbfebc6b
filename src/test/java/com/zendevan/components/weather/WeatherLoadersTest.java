/*
 * Robolectric tests of the weather loaders, each filling the weather store through WeatherQueries
 * and then calling loadInBackground directly. addLocation stores one premium location under the
 * test's random locationUuid. addRequest stores a request tied to that location by passing the
 * uuid to setName, and returns the request's own uuid, which records then reference. The tests
 * check how WeatherForecastLoader groups records, how WeatherItemLoader summarizes a location, how
 * ForecastRequestStateLoader splits timed-out requests, and how DefaultLocationNameProvider
 * numbers new locations.
 */
package com.zendevan.components.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zendevan.datacore.weather.WeatherLocationView;
import com.zendevan.datacore.weather.WeatherQueries;
import com.zendevan.datacore.weather.WritableBasicPremRecord;
import com.zendevan.datacore.weather.WritableForecastRecord;
import com.zendevan.datacore.weather.WritableMarineRecord;
import com.zendevan.datacore.weather.WritableWeatherRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

/** Weather: the loaders turn stored locations, requests and records into what the screens show. */
@RunWith(RobolectricTestRunner.class)
public class WeatherLoadersTest {

    /**
     * All record and request times here are multiples of this hour, counted in UTC milliseconds.
     */
    private static final long HOUR = 3600_000L;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A new random uuid per test instance, so each test's location and requests share one key.
     */
    private final UUID locationUuid = UUID.randomUUID();

    private void addLocation(String name) {
        WritableBasicPremRecord location = WeatherQueries.createLocation();
        location.setLocationUuid(locationUuid.toString());
        location.setName(name);
        location.setLatitude(45.5);
        location.setLongitude(-122.25);
        location.setPremium(true);
        WeatherQueries.insertLocation(context, location);
    }

    /**
     * Overload with no extra fields: its Consumer does nothing.
     */
    private String addRequest(long issuedTime, int forecastType, int status, boolean showAlert) {
        return addRequest(issuedTime, forecastType, status, showAlert, request -> { });
    }

    private String addRequest(long issuedTime, int forecastType, int status, boolean showAlert,
            Consumer<WritableForecastRecord> more) {
        // The uuid generated here is stored through setNote and returned; records pass the same
        // value to setRequestUuid to attach themselves to this request.
        String requestUuid = UUID.randomUUID().toString();
        WritableForecastRecord request = WeatherQueries.createRequest();
        request.setName(locationUuid.toString());
        request.setNote(requestUuid);
        request.setStartTime(issuedTime);
        // The two doubles match the location's latitude 45.5 and longitude −122.25 set in
        // addLocation.
        request.setSpeed(45.5);
        request.setHeading(-122.25);
        request.setPeriodCount(forecastType);
        request.setOffset(status);
        request.setEnabled(showAlert);
        // The hook runs before insertion, so a test can set more fields on the same row.
        more.accept(request);
        WeatherQueries.insertRequest(context, request);
        return requestUuid;
    }

    @Test
    public void forecastLoaderBuildsBasicAndMarineEntriesFromTheStore() {
        addLocation("Harbor");
        String basic = addRequest(HOUR, 0, 4, false);
        // Three basic records at 2, 5 and 8 hours (2 h + i × 3 h), all with the same wind and
        // rain, so the loader yields three overviews and a detail entry keyed by 2 h.
        for (int i = 0; i < 3; i++) {
            WritableWeatherRecord record = WeatherQueries.createBasicPremForecast();
            record.setRequestUuid(basic);
            record.setDetailTime(2 * HOUR + i * 3 * HOUR);
            record.setTemperatureC(10.0 + i);
            record.setWindSpeedKph(15);
            // 10 mm of rain an hour (type 0, no chance given).
            record.setPrecipAmountMm(10);
            WeatherQueries.insertBasicPremForecast(context, record);
        }
        String marine = addRequest(HOUR, 1, 4, false);
        // Two marine records 12 hours apart, at 2 h and 14 h, give two overviews; the 2 h one
        // expands into four detail items, the first of them wind.
        for (int i = 0; i < 2; i++) {
            WritableMarineRecord record = WeatherQueries.createMarineForecast();
            record.setRequestUuid(marine);
            record.setDetailTime(2 * HOUR + i * 12 * HOUR);
            record.setWindSpeedKph(20);
            record.setWaveHeightMm(1200);
            // Wind from 355 degrees: north.
            record.setWindDirectionDegrees(355);
            WeatherQueries.insertMarineForecast(context, (WeatherLocationView) record);
        }

        WeatherSnapshot snapshot = new WeatherForecastLoader(context, locationUuid).loadInBackground();

        assertEquals(3, snapshot.basicPremOverviews.size());
        assertTrue(snapshot.basicPremDetailsByUtcMs.containsKey(2 * HOUR));
        assertEquals(2, snapshot.marineOverviews.size());
        assertEquals(4, snapshot.marineDetailsByUtcMs.get(2 * HOUR).size());
        assertEquals(0, ((WindInfoData) snapshot.marineDetailsByUtcMs.get(2 * HOUR).get(0)).windDirection);
        // A rainy day has a rain icon, not the no-match 15.
        DailyForecast rainyDay = (DailyForecast) snapshot.basicPremDayOverviews.get(snapshot.basicPremDayOverviews.size() - 1);
        assertEquals(6, rainyDay.daytimeCondition);
    }

    @Test
    public void eachRecordIsDayOrNightInTheOffsetOfItsOwnTime() {
        addLocation("Harbor");
        String basic = addRequest(HOUR, 0, 4, false, request -> {
            // Offset 0 until 04:00 UTC, then four hours ahead.
            request.setCount(0);
            request.setStartHour(240);
            request.setCreatedTime(4 * HOUR);
        });
        // One record on each side of the 04:00 switch, with no other fields set.
        for (long time : new long[] {2 * HOUR, 5 * HOUR}) {
            WritableWeatherRecord record = WeatherQueries.createBasicPremForecast();
            record.setRequestUuid(basic);
            record.setDetailTime(time);
            WeatherQueries.insertBasicPremForecast(context, record);
        }

        WeatherSnapshot snapshot = new WeatherForecastLoader(context, locationUuid).loadInBackground();

        // 02:00 at offset 0 is night (1); 05:00 UTC is 09:00 four hours ahead, day (0).
        assertEquals(1, snapshot.basicPremOverviews.get(0).timeOfDay);
        assertEquals(0, snapshot.basicPremOverviews.get(1).timeOfDay);
    }

    @Test
    public void itemLoaderReportsEachLocationWithItsNewestForecast() {
        addLocation("Ridge");
        // The single request is the newest for the location, so the item reports its uuid as the
        // received basic forecast; with forecastType 0 the item is not marine.
        String received = addRequest(HOUR, 0, 4, false);

        List<LocationForecastItem> items = new WeatherItemLoader(context).loadInBackground();

        assertEquals(1, items.size());
        LocationForecastItem item = items.get(0);
        assertEquals("Ridge", item.name);
        assertEquals(locationUuid, item.locationUuid);
        assertTrue(item.isPremium);
        assertFalse(item.isMarine);
        assertEquals(UUID.fromString(received), item.basicPrem.receivedRequestUuid);
    }

    @Test
    public void timedOutRequestsAreSplitByWhatTheyWaitFor() {
        addLocation("Camp");
        // Three requests varying status and the alert flag: status 2 with the alert set counts as
        // not sent, status 3 with the alert set as not answered, and status 2 with the alert
        // cleared falls in neither set.
        String notSent = addRequest(HOUR, 0, 2, true);
        String notAnswered = addRequest(2 * HOUR, 0, 3, true);
        String dismissed = addRequest(3 * HOUR, 0, 2, false);

        // The loader gets the three uuids plus the location's name and uuid string, and returns
        // the requests split into the two groups.
        ForecastRequestTimeoutState state = new ForecastRequestStateLoader(context,
                new HashSet<>(Arrays.asList(notSent, notAnswered, dismissed)), "Camp", locationUuid.toString()).loadInBackground();

        assertEquals(new HashSet<>(Arrays.asList(notSent)), state.getRequestNotSent().getForecastUuids());
        assertEquals(new HashSet<>(Arrays.asList(notAnswered)), state.getResponseNotReceived().getForecastUuids());
    }

    @Test
    public void defaultNameFollowsTheHighestNumberedLocation() {
        // The same provider is loaded twice: with no locations the name is "Location 1", and after
        // a location named "Location 3" it is "Location 4", one past the highest number rather
        // than the count of locations.
        DefaultLocationNameProvider names = new DefaultLocationNameProvider(context);
        assertEquals("Location 1", names.loadInBackground());
        addLocation("Location 3");
        assertEquals("Location 4", names.loadInBackground());
    }
}
