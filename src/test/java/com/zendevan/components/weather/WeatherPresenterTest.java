/*
 * Drives WeatherLocationPresenter with recording proxies for its listener and callback interfaces.
 * It checks both the records the presenter writes through WeatherQueries and the calls it makes.
 * Every proxied call is appended to the shared calls list as "method arg0", so each assertion
 * rebuilds that exact string. Int-returning methods answer with failureReason, which a test sets
 * before a request to pick its outcome. The clock is fixed at 5000 ms, which is why the stored
 * modified time is 5000.
 */
package com.zendevan.components.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zendevan.appcore.ElapsedTimeSource;
import com.zendevan.datacore.weather.LocationInfo;
import com.zendevan.datacore.weather.WeatherQueries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** Weather: the presenter stores a location picked by coordinates and asks the device for its forecast. */
@RunWith(RobolectricTestRunner.class)
public class WeatherPresenterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    /**
     * Zero until a test sets it. Every int-returning method of every recorder returns it, not only
     * the failure-reason query.
     */
    private int failureReason;

    /** Records each call as "method arg0"; answers requests with failureReason. */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // Only the first argument is kept, through string concatenation (its toString()). A
            // call with arguments such as onLocationChanged(uuid) is recorded as
            // "onLocationChanged " plus the uuid's text.
            calls.add(method.getName() + (args == null ? "" : " " + args[0]));
            if (method.getReturnType() == int.class) return failureReason;
            // Boolean methods answer true. Any other return type, objects included, gets null on
            // the next line.
            if (method.getReturnType() == boolean.class) return true;
            return null;
        });
    }

    private WeatherLocationPresenter presenter() {
        // A constant elapsed time makes the stored modified time predictable.
        ElapsedTimeSource clock = () -> 5000L;
        return new WeatherLocationPresenter(context, clock, recorder(WeatherScreenListener.class),
                recorder(ForecastRequestCallback.class), recorder(WeatherSelectionListener.class),
                recorder(LocationCallbacks.class), Collections.<UUID>emptyList());
    }

    @Test
    public void locationByCoordinatesIsStoredSentAndDeleted() {
        WeatherLocationPresenter presenter = presenter();
        // A null name with premium set to true; the presenter supplies the name "Location 1" that
        // is asserted below.
        presenter.addLocation(45.5, -122.25, null, true);

        UUID uuid = presenter.getLocationUuid();
        LocationInfo stored = WeatherQueries.getLocationRecordByUuid(context, uuid);
        assertEquals("Location 1", stored.getName());
        assertEquals(45.5, stored.getLatitude(), 0.0);
        assertTrue(stored.isPremium());
        assertEquals(5000L, stored.getModifiedTime());
        assertTrue(calls.contains("onLocationChanged " + uuid));

        // The loader reads the same storage the presenter just wrote, so items.get(0) is the
        // location added above.
        List<LocationForecastItem> items = new WeatherItemLoader(context).loadInBackground();
        presenter.showForecasts(items);
        assertTrue(calls.contains("onForecastSelected " + items.get(0)));

        // These three steps must run in order, because deselecting deletes the record that the
        // earlier steps created and checked. Afterwards the record is gone, its uuid heads the
        // deleted list, and the listener hears onLocationDeleted.
        presenter.deselectForecast(items.get(0));
        assertNull(WeatherQueries.getLocationRecordByUuid(context, uuid));
        assertEquals(uuid, WeatherQueries.getDeletedLocationUuids(context).get(0));
        assertTrue(calls.contains("onLocationDeleted " + uuid));
    }

    @Test
    public void timedOutRequestsGoToTheirOwnDialogs() {
        UnreadForecasts.ForecastsInfo notSent = new UnreadForecasts.ForecastsInfo(Collections.singleton("not-sent"),
                Collections.singleton("Camp"), Collections.singleton("camp"));
        UnreadForecasts.ForecastsInfo notAnswered = new UnreadForecasts.ForecastsInfo(Collections.singleton("not-answered"),
                Collections.singleton("Ridge"), Collections.singleton("ridge"));

        // Each half of the timeout state goes to its own screen callback. The recorded text uses
        // the ForecastsInfo toString, so each info is matched to its dialog.
        presenter().showTimeoutState(new ForecastRequestTimeoutState(notSent, notAnswered));

        assertTrue(calls.contains("showRequestsNotSent " + notSent));
        assertTrue(calls.contains("showResponsesNotReceived " + notAnswered));
    }

    @Test
    public void forecastRequestOutcomeDecidesWhatTheScreenDoes() {
        WeatherLocationPresenter presenter = presenter();
        presenter.addLocation(1.0, 2.0, "Pass", false);
        List<LocationForecastItem> items = new WeatherItemLoader(context).loadInBackground();

        // A successful request hides the empty state and does not scroll to the top.
        failureReason = ForecastRequestCallback.REQUEST_FORECAST_SUCCESS;
        presenter.requestForecast(items.get(0));
        assertTrue(calls.contains("hideEmptyState"));
        assertFalse(calls.contains("scrollToTop"));

        // The calls list is not cleared between the two requests. The scrollToTop check only
        // proves something because the first half showed it absent. The failure path also asks the
        // callback for the reason, with the item as its argument.
        failureReason = ForecastRequestCallback.REQUEST_FORECAST_FAILURE_DISCONNECTED;
        presenter.requestForecast(items.get(0));
        assertTrue(calls.contains("scrollToTop"));
        assertTrue(calls.contains("getRequestFailureReason " + items.get(0)));
    }
}
