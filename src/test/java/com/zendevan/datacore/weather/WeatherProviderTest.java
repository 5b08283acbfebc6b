/*
 * Tests of the weather store through Robolectric. Every write goes through WeatherQueries and
 * WeatherContentProvider, and reads come back through both query helpers and raw provider URIs.
 * The helpers build one chain per test: a location under the test's locationUuid, requests that
 * name that uuid, and forecast records that name a request's uuid. The joined views,
 * outdated-request cleanup, rename and read stamps, item-URI filtering and provider refusals are
 * all checked against that chain.
 */
package com.zendevan.datacore.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.UUID;

/** Weather locations, requests and forecast records stored and read through WeatherContentProvider. */
@RunWith(RobolectricTestRunner.class)
public class WeatherProviderTest {

    /** reqStatus of a request whose forecast has arrived; the joined views show only these. */
    private static final int RECEIVED = 4;

    private Context context;
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh uuid linking its
     * location, requests and records.
     */
    private final UUID locationUuid = UUID.randomUUID();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the provider URI of the inserted row, which the tests then use as an item URI.
     */
    private Uri addLocation(String name) {
        WritableBasicPremRecord location = WeatherQueries.createLocation();
        location.setLocationUuid(locationUuid.toString());
        location.setName(name);
        location.setLatitude(45.5);
        location.setLongitude(-122.25);
        location.setPremium(true);
        location.setModifiedTime(1000L);
        return WeatherQueries.insertLocation(context, location);
    }

    /**
     * Stores a request for the test's location and returns the new request uuid. The setter names
     * differ from what they fill: the tests read the issued time back as issuedTime and the -480
     * passed to setCount back as tzOffsetMinutes. The forecastType argument is 0 for basic
     * requests and 1 for marine ones.
     */
    private String addRequest(long issuedTime, int forecastType) {
        String requestUuid = UUID.randomUUID().toString();
        WritableForecastRecord request = WeatherQueries.createRequest();
        // The request names its location by the location's uuid string, which is how the joined
        // views match the two.
        request.setName(locationUuid.toString());
        request.setNote(requestUuid);
        request.setStartTime(issuedTime);
        request.setTimestamp(issuedTime);
        request.setSpeed(45.5);
        request.setHeading(-122.25);
        request.setPeriodCount(forecastType);
        // Stored with the received status, so the joined views include this request.
        request.setOffset(RECEIVED);
        request.setCount(-480);
        assertNotNull(WeatherQueries.insertRequest(context, request));
        return requestUuid;
    }

    /**
     * Stores one basic forecast record for a request at one detail time. Pressure 1013, wind 12
     * and bearing 270 are fixed, and the joined-view test reads them back.
     */
    private void addBasicRecord(String requestUuid, long detailTime, double temperatureC) {
        WritableWeatherRecord record = WeatherQueries.createBasicPremForecast();
        record.setRequestUuid(requestUuid);
        record.setDetailTime(detailTime);
        record.setTemperatureC(temperatureC);
        record.setPressureMb(1013);
        record.setWindSpeedKph(12);
        record.setWindDirGeoBearing(270);
        assertNotNull(WeatherQueries.insertBasicPremForecast(context, record));
    }

    @Test
    public void locationRequestAndForecastComeBackThroughTheJoinedViews() {
        Uri locationUri = addLocation("Harbor");
        String requestUuid = addRequest(5000L, 0);
        addBasicRecord(requestUuid, 6000L, 18.5);

        LocationInfo stored = WeatherQueries.getLocationRecordByUuid(context, locationUuid);
        assertEquals("Harbor", stored.getName());
        assertTrue(stored.isPremium());
        // isMarine was never set on this location, so it reads back false.
        assertFalse(stored.isMarine());
        // The item URI returned by the insert must select exactly this one location row.
        Cursor item = context.getContentResolver().query(locationUri, WeatherDatabaseSchema.LOCATION_TABLE_COLUMNS, null, null, null);
        assertEquals(1, item.getCount());
        item.close();

        // One summary per location; the received issued time of 5000 and the request uuid come
        // from the request added above.
        List<ForecastSummary> statuses = WeatherQueries.getLocationStatuses(context);
        assertEquals(1, statuses.size());
        assertEquals(locationUuid.toString(), statuses.get(0).getLocationUuid());
        assertEquals("Harbor", statuses.get(0).getName());
        assertEquals(Long.valueOf(5000L), statuses.get(0).getBasicPremReceivedIssuedTime());
        assertEquals(requestUuid, statuses.get(0).getBasicPremReceivedRequestUuid());

        // Each joined record combines forecast values with its request: issuedTime 5000 and
        // tzOffsetMinutes -480 come from addRequest, the other values from addBasicRecord.
        List<ForecastRecordView> records = WeatherQueries.getBasicPremForecasts(context, locationUuid);
        assertEquals(1, records.size());
        ForecastRecordView record = records.get(0);
        assertEquals(18.5, record.getTemperatureC(), 0.001);
        assertEquals(Integer.valueOf(1013), record.getPressureMb());
        assertEquals(Integer.valueOf(12), record.getWindSpeedKph());
        assertEquals(270, record.getWindDirGeoBearing());
        assertEquals(requestUuid, record.getRequestUuid());
        assertEquals(5000L, record.getIssuedTime());
        assertEquals(Integer.valueOf(-480), record.getTzOffsetMinutes());
    }

    @Test
    public void marineRecordKeepsEachValueInItsColumn() {
        addLocation("Bay");
        // forecastType 1 marks the request as marine.
        String requestUuid = addRequest(5000L, 1);
        WritableMarineRecord marine = WeatherQueries.createMarineForecast();
        marine.setRequestUuid(requestUuid);
        marine.setDetailTime(7000L);
        marine.setVisibilityMeters(900);
        marine.setWindDirectionDegrees(45);
        marine.setOceanCurrentSpeedKph(3);
        marine.setWaveDirectionDegrees(180);
        marine.setWaveHeightMm(1500);
        // insertMarineForecast takes a WeatherLocationView, so this cast requires the object from
        // createMarineForecast to be one as well.
        assertNotNull(WeatherQueries.insertMarineForecast(context, (WeatherLocationView) marine));

        // The record is read back by request uuid and detail time, and each of the five values
        // must sit in its own column.
        WritableMarineRecord read = WeatherQueries.getMarineForecast(context, requestUuid, 7000L);
        assertEquals(Integer.valueOf(900), read.getVisibilityMeters());
        assertEquals(Integer.valueOf(45), read.getWindDirectionDegrees());
        assertEquals(Integer.valueOf(3), read.getOceanCurrentSpeedKph());
        assertEquals(Integer.valueOf(180), read.getWaveDirectionDegrees());
        assertEquals(Integer.valueOf(1500), read.getWaveHeightMm());

        List<MarineForecastEntry> views = WeatherQueries.getMarineForecasts(context, locationUuid);
        assertEquals(1, views.size());
        assertEquals(Integer.valueOf(900), views.get(0).getVisibilityMeters());
        // The latitude of 45.5 comes from the location, which shows the marine view joins records
        // to their location.
        assertEquals(45.5, views.get(0).getLatitude(), 0.0001);
    }

    @Test
    public void outdatedRequestsAndTheirRecordsAreDeleted() {
        addLocation("Ridge");
        // Two received basic requests for the same location, issued at 1000 and 9000, each with
        // one record.
        String oldRequest = addRequest(1000L, 0);
        addBasicRecord(oldRequest, 1500L, 3.0);
        String newRequest = addRequest(9000L, 0);
        addBasicRecord(newRequest, 9500L, 4.0);

        WeatherQueries.deleteOutdatedRequestsForLocations(context);

        // After the cleanup the request issued at 1000 and its record are gone, while the request
        // issued at 9000 and its record remain.
        assertNull(WeatherQueries.getRequestByRequestUuid(context, oldRequest));
        assertNotNull(WeatherQueries.getRequestByRequestUuid(context, newRequest));
        assertNull(WeatherQueries.getBasicPremForecast(context, oldRequest, 1500L));
        assertEquals(1, WeatherQueries.getBasicPremForecasts(context, locationUuid).size());
    }

    @Test
    public void deletedLocationIsRecordedAndReadAndRenameStampTheRows() {
        addLocation("Camp");
        String requestUuid = addRequest(5000L, 0);
        assertTrue(WeatherQueries.renameLocation(context, locationUuid, "Base camp"));
        assertEquals("Base camp", WeatherQueries.getLocationByUuid(context, locationUuid).getName());
        assertTrue(WeatherQueries.markRequestRead(context, requestUuid));
        assertEquals(1, WeatherQueries.getUnreadRequestUuidsModifiedSince(context, 5000L).size());

        // Deletes the location row and records its uuid, which then appears first in
        // getDeletedLocationUuids.
        assertTrue(WeatherQueries.deleteLocationAndMarkDeleted(context, locationUuid));
        assertNull(WeatherQueries.getLocationRecordByUuid(context, locationUuid));
        assertEquals(locationUuid, WeatherQueries.getDeletedLocationUuids(context).get(0));
    }

    @Test
    public void itemUriWithAnOrFilterTouchesOnlyThatRow() {
        Uri harbor = addLocation("Harbor");
        // Bay is given only a uuid and a name, so its isMarine column keeps its default, read back
        // as 0 below.
        WritableBasicPremRecord bay = WeatherQueries.createLocation();
        bay.setLocationUuid(UUID.randomUUID().toString());
        bay.setName("Bay");
        assertNotNull(WeatherQueries.insertLocation(context, bay));
        String[] names = {"Harbor", "Bay"};

        android.content.ContentValues values = new android.content.ContentValues();
        values.put("isMarine", true);
        // Both rows match the OR filter, so a count of 1 shows the item URI's id limits the whole
        // OR expression. If the id limited only one operand, Bay would also be updated and
        // deleted, and the counts would be 2.
        assertEquals(1, context.getContentResolver().update(harbor, values, "name = ? OR name = ?", names));
        assertEquals(1, context.getContentResolver().delete(harbor, "name = ? OR name = ?", names));

        Cursor left = context.getContentResolver().query(WeatherContentProvider.getLocationUri(context),
                new String[] {"name", "isMarine"}, null, null, null);
        // Only Bay is left, and its isMarine is still 0, because the update above reached only
        // Harbor.
        assertEquals(1, left.getCount());
        left.moveToFirst();
        assertEquals("Bay", left.getString(0));
        assertEquals(0, left.getInt(1));
        left.close();
    }

    @Test
    public void providerRefusesUnknownPathsAndForeignColumns() {
        Uri unknown = Uri.parse("content://" + WeatherContentProvider.getAuthority(context) + "/nothing");
        // A query on a path the provider does not match returns null rather than throwing.
        assertNull(context.getContentResolver().query(unknown, null, null, null, null));
        // reqStatus belongs to requests, not to locations, so asking for it on the location URI
        // also returns null.
        assertNull(context.getContentResolver().query(WeatherContentProvider.getLocationUri(context), new String[] {"reqStatus"}, null, null, null));
        try {
            context.getContentResolver().update(unknown, new android.content.ContentValues(), null, null);
            throw new AssertionError("update of an unknown path passed");
        } catch (SQLiteException expected) {
            // the provider throws for writes to paths it does not match
        }
    }
}
