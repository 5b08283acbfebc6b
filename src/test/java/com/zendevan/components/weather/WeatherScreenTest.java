package com.zendevan.components.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zendevan.appcore.IntentFactoryImpl;
import com.zendevan.datacore.weather.WeatherQueries;
import com.zendevan.earthmate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Weather (J41) from the nav drawer's intent. */
@RunWith(RobolectricTestRunner.class)
public class WeatherScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addLocationByCoordinates() {
        android.location.Location fix = new android.location.Location("gps");
        fix.setLatitude(45.0);
        fix.setLongitude(-122.0);
        fix.setTime(System.currentTimeMillis());
        com.zendevan.sensorcore.gps.GpsLocationManager.getInstance(app).handleLocationUpdate(fix, 3);
        WeatherActivity screen = Robolectric.buildActivity(WeatherActivity.class,
                new IntentFactoryImpl(app, app.getResources()).openTrackLog()).setup().get();
        idle();
        shadowOf(screen).clickMenuItem(R.id.menu_add_location);
        idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("NewLocationDialog");
        View dialogView = dialog.getDialog().getWindow().getDecorView();
        dialogView.findViewById(R.id.add_location_menu_enter_coordinates).performClick();
        idle();
        System.out.println("LATEDIT " + ((TextView) dialogView.findViewById(R.id.coordinateLatEdit)).getText());
        ((TextView) dialogView.findViewById(R.id.coordinateLatEdit)).setText("N45°30.0000′");
        ((TextView) dialogView.findViewById(R.id.coordinateLonEdit)).setText("W122°15.0000′");
        System.out.println("COORD " + ((TextView) dialogView.findViewById(R.id.coordinateView)).getText());
        dialogView.findViewById(R.id.bt_done).performClick();
        idle();
        com.zendevan.datacore.weather.ForecastSummary row = WeatherQueries.getLocationStatuses(app).get(0);
        System.out.println("STATUSES " + row.getPrecipAmount() + " " + row.getPressureTrend() + " " + row.getSummaryText());
    }
}
