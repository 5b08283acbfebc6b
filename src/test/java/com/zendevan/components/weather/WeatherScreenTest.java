/*
 * Runs the weather screen end to end under Robolectric. Each test opens WeatherActivity through
 * the app's own intent, touches its views and pumps the main looper. It then checks what reaches
 * WeatherQueries storage, the paired device and the NotificationManager. storeLocation inserts a
 * location record without the UI, and deviceAnswers writes a device reply straight into the
 * weather sync data source, so tests can start from stored data. Background work is awaited by
 * polling, and runWeatherService runs WeatherService from the last intent the app queued. After
 * opening a drawer, tests call drawFrames before touching anything inside it.
 */
package com.zendevan.components.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zendevan.appcore.DeviceIdentityProvider;
import com.zendevan.appcore.IntentFactoryImpl;
import com.zendevan.components.MapmoreScreens;
import com.zendevan.components.iridium.DeviceTestSupport;
import com.zendevan.datacore.weather.ForecastSummary;
import com.zendevan.datacore.weather.WeatherQueries;
import com.zendevan.datacore.weather.WritableBasicPremRecord;
import com.zendevan.earthmate.R;
import com.zendevan.earthmate.sync.WeatherSyncDataSourceImpl;
import com.zendevan.inreachcore.DeviceCoreStandIn;
import com.zendevan.inreachcore.SyncWeatherForecast;
import com.zendevan.inreachcore.SyncWeatherForecastDetailBasicPrem;
import com.zendevan.sensorcore.gps.GpsLocationManager;
import com.zendevan.sensorcore.iridium.IridiumManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

/**
 * Weather from the app: a location typed in on the nav drawer's screen by a finger on a
 * phone held upright and on its side (an invalid coordinate refused), its forecast asked of the
 * paired device and shown, unread and overdue forecasts notified.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Runs whatever is already queued on the paused main looper, without moving its clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) {
        // At most 250 rounds of 20 ms, about five seconds. It returns quietly on timeout, so the
        // caller's own assertion reports the failure.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle();
            try {
                // The real sleep gives background threads time to post work, which the next idle()
                // then runs.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption fails the test instead of being swallowed and cutting the wait
                // short.
                throw new AssertionError(e);
            }
        }
    }

    /** The phone's last fix, which the coordinate editor starts from. */
    private void giveFix() {
        // The fix is handed straight to the GPS manager. The screen's coordinate editor can then
        // start from 45, -122 without a location provider.
        Location fix = new Location("gps");
        fix.setLatitude(45.0);
        fix.setLongitude(-122.0);
        fix.setTime(System.currentTimeMillis());
        GpsLocationManager.getInstance(app).handleLocationUpdate(fix, 3);
    }

    /** The device's reply as the device core hands it to the app's weather data source: a forecast and two hours of it. */
    private UUID deviceAnswers(UUID location, int status, boolean showAlert) {
        // The two null arguments are never used here; only the forecast and detail writes are
        // called.
        WeatherSyncDataSourceImpl dataSource = new WeatherSyncDataSourceImpl(app, null, null);
        UUID forecast = UUID.randomUUID();
        // Seconds since the epoch. Each detail's time is built the same way, e.g. now + 3600 for
        // one hour ahead.
        int now = (int) (System.currentTimeMillis() / 1000);
        // Both UUIDs are split into most and least significant halves, as the sync record carries
        // them. The caller's status and showAlert go in unchanged, at 45.5, -122.25.
        dataSource.createOrUpdateWeatherForecast(new SyncWeatherForecast(forecast.getMostSignificantBits(), forecast.getLeastSignificantBits(),
                location.getMostSignificantBits(), location.getLeastSignificantBits(), 2, 0, status, showAlert, false,
                45.5, -122.25, now, now, 0, 0, 0));
        // hour takes 1 and then 4; the next value, 7, ends the loop. That gives exactly two detail
        // rows, one and four hours ahead of now.
        for (int hour = 1; hour <= 4; hour += 3) {
            dataSource.addWeatherForecastDetailBasicPrem(new SyncWeatherForecastDetailBasicPrem(2, forecast.getMostSignificantBits(),
                    forecast.getLeastSignificantBits(), now + hour * 3600, 68, 1013, 12, 20, 0, 0, 0, 0, 0, 0, 0, 10, 50, 40));
        }
        return forecast;
    }

    /** The weather screen as the app opens it, with the phone's last fix known. */
    private WeatherActivity openWeather() {
        giveFix();
        WeatherActivity screen = Robolectric.buildActivity(WeatherActivity.class,
                new IntentFactoryImpl(app, app.getResources()).openWeather()).setup().get();
        // Flushes work the activity posted during setup, so callers find its views populated.
        idle();
        return screen;
    }

    /** Frames drawn as the phone's display draws them, for a second and a half: a drawer slides as it is drawn. */
    private static void drawFrames(WeatherActivity screen) {
        // A 1×1 bitmap is enough, because only the draw pass matters and not the pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // 30 frames of 50 ms make the second and a half. Each draw is followed by advancing the
        // looper clock, so an animation that steps on draw reaches its end.
        for (int i = 0; i < 30; i++) {
            screen.getWindow().getDecorView().draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Opens the new-location dialog's coordinate entry from the Locations drawer's Add location, each control tapped by a finger; returns the dialog's view. */
    private View openCoordinateEntry(WeatherActivity screen) {
        // The drawer has to be open and drawn before its add button is laid out where the touch
        // lands.
        shadowOf(screen).clickMenuItem(R.id.menu_show_location_drawer);
        drawFrames(screen);
        MapmoreScreens.touch(screen, screen.findViewById(R.id.sideNavAddButton), 0);
        // The activity adds the dialog under the tag "NewLocationDialog"; a different tag would
        // return null here and fail on the next line.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("NewLocationDialog");
        View dialogView = dialog.getDialog().getWindow().getDecorView();
        // Switches the same dialog window to coordinate entry, so later lookups search this one
        // decor view.
        MapmoreScreens.touch(screen, dialogView.findViewById(R.id.add_location_menu_enter_coordinates), 0);
        return dialogView;
    }

    /**
     * Types a coordinate into the new-location dialog, opened from the Locations drawer's Add location, each control
     * tapped by a finger; returns the dialog's view.
     */
    private View typeCoordinate(WeatherActivity screen, String latitude, String longitude) {
        View dialogView = openCoordinateEntry(screen);
        ((TextView) dialogView.findViewById(R.id.coordinateLatEdit)).setText(latitude);
        ((TextView) dialogView.findViewById(R.id.coordinateLonEdit)).setText(longitude);
        // Lets text watchers and layout run before the widths are measured.
        idle();
        // Each field and Done at least as wide as the text it holds.
        for (int id : new int[] {R.id.coordinateLatEdit, R.id.coordinateLonEdit, R.id.bt_done}) {
            // With a 42 px text size, a 12-character entry needs 12 × 21 = 252 px plus its
            // padding. On failure the message shows the text and its actual width.
            TextView field = dialogView.findViewById(id);
            // Half an em a character: a narrow guess at the phone's font.
            assertTrue(field.getText() + " in " + field.getWidth() + " px", field.getWidth()
                    >= field.getTotalPaddingLeft() + field.getTotalPaddingRight() + field.length() * field.getTextSize() / 2);
        }
        // A touch rather than performClick, so a disabled Done really ignores the finger.
        MapmoreScreens.touch(screen, dialogView.findViewById(R.id.bt_done), 0);
        // Frames let the dialog close and the list update before the caller reads storage.
        drawFrames(screen);
        return dialogView;
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
    public void locationTypedInIsForecastByThePairedDevice() throws Exception {
        locationTypedInIsForecastByThePairedDevice(300234010099001L);
    }

    @Test
    @Config(qualifiers = "w891dp-h411dp-land-xxhdpi")
    public void locationTypedInIsForecastByThePairedDeviceOnAPhoneOnItsSide() throws Exception {
        // The same flow with the window's width and height swapped into landscape.
        locationTypedInIsForecastByThePairedDevice(300234010099002L);
    }

    private void locationTypedInIsForecastByThePairedDevice(long imei) throws Exception {
        // Pairs the device and then starts the Iridium service; the wait below needs both before
        // the connection can report.
        DeviceCoreStandIn device = DeviceTestSupport.pairWithoutAccount(imei);
        DeviceTestSupport.startIridiumService();
        // The screen takes its layout from the paired device's model (6: the simplified view).
        DeviceIdentityProvider identity = ReflectionHelpers.<javax.inject.Provider<DeviceIdentityProvider>>getField(
                DeviceTestSupport.app().getApplicationComponent(), "deviceIdentityProvider").get();
        // Opening the screen before the model is known could lay it out for another model, so both
        // conditions are awaited first.
        DeviceTestSupport.waitFor(() -> IridiumManager.getInstance(app).isConnected() && identity.getModel() == 6);
        WeatherActivity screen = openWeather();
        // The degree-and-minute strings convert to 45 + 30/60 = 45.5 and -(122 + 15/60) = -122.25,
        // the values asserted below.
        typeCoordinate(screen, "N45°30.0000′", "W122°15.0000′");

        ForecastSummary stored = WeatherQueries.getLocationStatuses(app).get(0);
        assertEquals("Location 1", stored.getName());
        assertEquals(45.5, stored.getLatitude(), 1e-9);
        assertEquals(-122.25, stored.getLongitude(), 1e-9);
        RecyclerView locations = screen.findViewById(R.id.weatherLocationsRecyclerview);
        RecyclerView details = screen.findViewById(R.id.weatherRecordDetailsRecyclerview);
        // The adapter is filled by a loader off the main thread, so its count is polled rather
        // than read straight away.
        DeviceTestSupport.waitFor(() -> locations.getAdapter().getItemCount() == 1);

        // Touching the forecast button sends the request to the paired device.
        MapmoreScreens.touch(screen, screen.findViewById(R.id.getForecactButton), 0);
        // The device answers on its own thread; the screen's loaders deliver in the background.
        DeviceTestSupport.waitFor(() -> details.getAdapter().getItemCount() > 0);
        // Premium and marine, as the simplified view asks for them, for the typed-in position.
        assertEquals(2, device.getWeatherAnswers().size());
        // Each answer must carry the stored location's uuid and the typed-in coordinates, which
        // ties the device's requests to this location.
        for (SyncWeatherForecast answer : device.getWeatherAnswers()) {
            assertEquals(stored.getLocationUuid(), answer.getLocationUUID().toString());
            assertEquals(45.5, answer.getLatitude(), 1e-9);
            assertEquals(-122.25, answer.getLongitude(), 1e-9);
        }
        assertEquals(1, locations.getAdapter().getItemCount());
        assertEquals(4, details.getAdapter().getItemCount());
        // Shown on screen, so read: the screen marks it once its loaders deliver the received forecast.
        DeviceTestSupport.waitFor(() -> WeatherQueries.getLocationStatuses(app).get(0).isBasicPremReceivedRead());
    }

    @Test
    public void coordinateOutOfRangeIsRefused() {
        // A latitude of 95° is outside -90..90, so the editor must refuse it.
        View dialogView = typeCoordinate(openWeather(), "N95°00.0000′", "W122°15.0000′");

        assertFalse(dialogView.findViewById(R.id.bt_done).isEnabled());
        // The keyboard's Done, as the finger's on the dimmed button did nothing.
        ((TextView) dialogView.findViewById(R.id.coordinateLonEdit)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // "--" in the coordinate view, and nothing in storage, show that the keyboard action did
        // not accept the value either.
        assertEquals("--", ((TextView) dialogView.findViewById(R.id.coordinateView)).getText().toString());
        assertTrue(WeatherQueries.getLocationStatuses(app).isEmpty());
    }

    @Test
    public void backFromCoordinateEntryReturnsToThePicker() {
        WeatherActivity screen = openWeather();
        View dialogView = openCoordinateEntry(screen);
        // Looked up before Back, so the same instance is checked afterwards.
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("NewLocationDialog");
        idle();

        // The phone's back key, pressed and released.
        dialogView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialogView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        // Back pops only the coordinate entry: the dialog keeps showing, the latitude editor is
        // gone and the picker's option is back.
        assertTrue(dialog.isAdded() && dialog.getDialog().isShowing());
        assertNull(dialogView.findViewById(R.id.coordinateLatEdit));
        assertNotNull(dialogView.findViewById(R.id.add_location_menu_enter_coordinates));
    }

    @Test
    public void overLongNameStaysRefusedWhenThePhoneTurns() throws Exception {
        // Stored directly, so the drawer has one row to edit without going through the
        // new-location dialog.
        storeLocation();
        giveFix();
        ActivityController<WeatherActivity> controller = Robolectric.buildActivity(WeatherActivity.class,
                new IntentFactoryImpl(app, app.getResources()).openWeather()).setup();
        idle();
        WeatherActivity screen = controller.get();
        shadowOf(screen).clickMenuItem(R.id.menu_show_location_drawer);
        RecyclerView locations = screen.findViewById(R.id.weatherLocationsRecyclerview);
        DeviceTestSupport.waitFor(() -> locations.getAdapter().getItemCount() == 1);
        drawFrames(screen);
        // Touching the first row's edit button opens the edit dialog under the tag
        // "LocationEditDialogFragment".
        MapmoreScreens.touch(screen, ((WeatherItemViewHolder) locations.findViewHolderForAdapterPosition(0)).editButton, 0);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("LocationEditDialogFragment");
        ((TextView) dialog.getDialog().findViewById(R.id.edit_location_name_editText)).setText("A name of more than thirty letters");
        // The name is over the limit, so OK is already disabled before the rotation.
        assertFalse(dialog.getDialog().findViewById(R.id.edit_location_ok).isEnabled());

        // recreate() destroys and rebuilds the activity as a configuration change does. The dialog
        // is looked up again by tag in the new instance, and both its text and its disabled OK
        // must carry over.
        controller.recreate();
        idle();
        dialog = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("LocationEditDialogFragment");
        assertEquals("A name of more than thirty letters",
                ((TextView) dialog.getDialog().findViewById(R.id.edit_location_name_editText)).getText().toString());
        assertFalse(dialog.getDialog().findViewById(R.id.edit_location_ok).isEnabled());
    }

    @Test
    public void rowWhoseForecastAgeIsRefreshedStaysRecyclable() throws Exception {
        // A stored forecast gives the row a forecast age, which the screen refreshes in place.
        deviceAnswers(storeLocation(), 4, false);
        WeatherActivity screen = openWeather();
        shadowOf(screen).clickMenuItem(R.id.menu_show_location_drawer);
        RecyclerView locations = screen.findViewById(R.id.weatherLocationsRecyclerview);
        DeviceTestSupport.waitFor(() -> locations.getAdapter().getItemCount() == 1);
        // The frames run the row's change animation to its end before recyclability is checked.
        drawFrames(screen);

        // The screen refreshes each row's forecast age in place; the row's change animation ends.
        assertTrue(locations.findViewHolderForAdapterPosition(0).isRecyclable());
    }

    /**
     * Uses a random uuid each call, the name Harbor and 45.5, -122.25, and bypasses the dialog. It
     * returns the uuid so deviceAnswers can attach forecasts to the location.
     */
    private UUID storeLocation() {
        UUID location = UUID.randomUUID();
        WritableBasicPremRecord record = WeatherQueries.createLocation();
        record.setLocationUuid(location.toString());
        record.setName("Harbor");
        record.setLatitude(45.5);
        record.setLongitude(-122.25);
        WeatherQueries.insertLocation(app, record);
        return location;
    }

    /** Runs the WeatherService start the app last asked for (by the receiver), until its notification task is done. */
    private Notification runWeatherService(int notificationId) {
        // Drains the started-services queue. The last intent with a non-null action wins; earlier
        // intents and action-less starts are dropped.
        Intent service = null;
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (started.getAction() != null) service = started;
        }
        // create() and then startCommand with start id 1. The service builds its notification on
        // its own work, so the next line polls for it.
        Robolectric.buildService(WeatherService.class, service).create().startCommand(0, 1);
        idleUntil(() -> shadowOf(notifications).getNotification(notificationId) != null);
        // Null if the notification did not appear within idleUntil's limit of about five seconds.
        return shadowOf(notifications).getNotification(notificationId);
    }

    @Test
    public void unreadForecastFromTheDeviceRaisesTheNotification() throws Exception {
        // Status 4 without an alert, stored before the service runs.
        deviceAnswers(storeLocation(), 4, false);
        idle();

        Notification summary = runWeatherService(14);
        // One unread forecast gives the singular "1 new forecast". The content intent opens
        // WeatherActivity itself.
        assertEquals("1 new forecast", shadowOf(summary).getContentText().toString());
        assertEquals(WeatherActivity.class.getName(), shadowOf(summary.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void overdueRequestAtTheAlarmOffersCancelAndIgnoringClearsItsAlert() throws Exception {
        UUID location = storeLocation();
        String request = deviceAnswers(location, 2, true).toString();
        // Cleared so that runWeatherService sees only the starts caused by the alarm below.
        shadowOf(app).clearStartedServices();
        // Scheduled for the current time; its PendingIntent is then sent by hand instead of
        // waiting for the alarm clock.
        WeatherService.scheduleNotificationUpdate(app, System.currentTimeMillis());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        idle();

        // Status 2 with showAlert true is what the test expects to surface as notification 15.
        Notification timedOut = runWeatherService(15);
        assertNotNull(timedOut.actions[0].actionIntent);
        Intent ignore = shadowOf(timedOut.deleteIntent).getSavedIntent();
        // The delete intent carries exactly the one request uuid that deviceAnswers returned.
        assertEquals(Collections.singletonList(request), ignore.getStringArrayListExtra(WeatherService.EXTRA_FORECAST_UUID_STRINGS));
        // Start id 2. Running the dismiss intent through the service is what clears the stored
        // alert flag.
        Robolectric.buildService(WeatherService.class, ignore).create().startCommand(0, 2);
        assertFalse(WeatherQueries.getRequestByRequestUuid(app, request).getShowAlert());
    }
}
