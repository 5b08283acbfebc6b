package com.zendevan.components.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zendevan.appcore.IntentFactoryImpl;
import com.zendevan.datacore.weather.ForecastSummary;
import com.zendevan.datacore.weather.WeatherQueries;
import com.zendevan.datacore.weather.WritableBasicPremRecord;
import com.zendevan.earthmate.R;
import com.zendevan.earthmate.sync.WeatherSyncDataSourceImpl;
import com.zendevan.inreachcore.SyncWeatherForecast;
import com.zendevan.inreachcore.SyncWeatherForecastDetailBasicPrem;
import com.zendevan.sensorcore.gps.GpsLocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.UUID;

/** Weather (J41, J42) from the app: a location typed in on the nav drawer's screen, the device's forecast shown, unread and overdue forecasts notified. */
@RunWith(RobolectricTestRunner.class)
public class WeatherScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone's last fix, which the coordinate editor starts from. */
    private void giveFix() {
        Location fix = new Location("gps");
        fix.setLatitude(45.0);
        fix.setLongitude(-122.0);
        fix.setTime(System.currentTimeMillis());
        GpsLocationManager.getInstance(app).handleLocationUpdate(fix, 3);
    }

    /** The device's reply as the device core hands it to the app's weather data source: a forecast and two hours of it. */
    private UUID deviceAnswers(UUID location, int status, boolean showAlert) {
        WeatherSyncDataSourceImpl dataSource = new WeatherSyncDataSourceImpl(app, null, null);
        UUID forecast = UUID.randomUUID();
        int now = (int) (System.currentTimeMillis() / 1000);
        dataSource.createOrUpdateWeatherForecast(new SyncWeatherForecast(forecast.getMostSignificantBits(), forecast.getLeastSignificantBits(),
                location.getMostSignificantBits(), location.getLeastSignificantBits(), 2, 0, status, showAlert, false,
                45.5, -122.25, now, now, 0, 0, 0));
        for (int hour = 1; hour <= 4; hour += 3) {
            dataSource.addWeatherForecastDetailBasicPrem(new SyncWeatherForecastDetailBasicPrem(2, forecast.getMostSignificantBits(),
                    forecast.getLeastSignificantBits(), now + hour * 3600, 68, 1013, 12, 20, 0, 0, 0, 0, 0, 0, 0, 10, 50, 40));
        }
        return forecast;
    }

    @Test
    public void locationTypedInShowsTheDevicesForecast() {
        giveFix();
        WeatherActivity screen = Robolectric.buildActivity(WeatherActivity.class,
                new IntentFactoryImpl(app, app.getResources()).openTrackLog()).setup().get();
        idle();
        shadowOf(screen).clickMenuItem(R.id.menu_add_location);
        idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("NewLocationDialog");
        View dialogView = dialog.getDialog().getWindow().getDecorView();
        dialogView.findViewById(R.id.add_location_menu_enter_coordinates).performClick();
        idle();
        ((TextView) dialogView.findViewById(R.id.coordinateLatEdit)).setText("N45°30.0000′");
        ((TextView) dialogView.findViewById(R.id.coordinateLonEdit)).setText("W122°15.0000′");
        dialogView.findViewById(R.id.bt_done).performClick();
        idle();

        ForecastSummary stored = WeatherQueries.getLocationStatuses(app).get(0);
        assertEquals("Location 1", stored.getSummaryText());
        assertEquals(45.5, stored.getPrecipAmount(), 1e-9);
        assertEquals(-122.25, stored.getPressureTrend(), 1e-9);

        deviceAnswers(UUID.fromString(stored.getLocationName()), 4, false);
        idle();
        RecyclerView locations = screen.findViewById(R.id.weatherLocationsRecyclerview);
        assertEquals(1, locations.getAdapter().getItemCount());
        RecyclerView details = screen.findViewById(R.id.weatherRecordDetailsRecyclerview);
        assertEquals(4, details.getAdapter().getItemCount());
        assertTrue("shown on screen, so read", WeatherQueries.getLocationStatuses(app).get(0).isRaining());
    }

    private UUID storeLocation() {
        UUID location = UUID.randomUUID();
        WritableBasicPremRecord record = WeatherQueries.createLocation();
        record.setRequestUuid(location.toString());
        record.setLocationUuid("Harbor");
        record.setLatitude(45.5);
        record.setLongitude(-122.25);
        WeatherQueries.insertLocation(app, record);
        return location;
    }

    /** Runs the WeatherService start the app last asked for (by the receiver), until its notification task is done. */
    private Notification runWeatherService(int notificationId) throws InterruptedException {
        Intent service = null;
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (started.getAction() != null) service = started;
        }
        Robolectric.buildService(WeatherService.class, service).create().startCommand(0, 1);
        for (int i = 0; i < 100 && shadowOf(notifications).getNotification(notificationId) == null; i++) {
            idle();
            Thread.sleep(20);
        }
        return shadowOf(notifications).getNotification(notificationId);
    }

    @Test
    public void unreadForecastFromTheDeviceRaisesTheNotification() throws Exception {
        deviceAnswers(storeLocation(), 4, false);
        idle();

        Notification summary = runWeatherService(14);
        assertEquals("1 new forecast", shadowOf(summary).getContentText().toString());
        assertEquals(WeatherActivity.class.getName(), shadowOf(summary.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void overdueRequestAtTheAlarmOffersCancelAndIgnoringClearsItsAlert() throws Exception {
        UUID location = storeLocation();
        String request = deviceAnswers(location, 2, true).toString();
        shadowOf(app).clearStartedServices();
        WeatherService.scheduleNotificationUpdate(app, System.currentTimeMillis());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        idle();

        Notification timedOut = runWeatherService(15);
        assertNotNull(timedOut.actions[0].actionIntent);
        Intent ignore = shadowOf(timedOut.deleteIntent).getSavedIntent();
        assertEquals(Collections.singletonList(request), ignore.getStringArrayListExtra(WeatherService.EXTRA_FORECAST_UUID_STRINGS));
        Robolectric.buildService(WeatherService.class, ignore).create().startCommand(0, 2);
        assertFalse(WeatherQueries.getRequestByRequestUuid(app, request).getShowAlert());
    }
}
