/*
 * Checks that WeatherNotificationManager posts and removes weather notifications in Robolectric's
 * NotificationManager. The intent factories are proxies, so every PendingIntent can be traced back
 * to the factory method that built it. Each test creates its own manager and passes it
 * UnreadForecasts or ForecastsInfo values. It then reads the posted notification back by id: 14
 * for the unread summary and 15 for the timed-out request. Passing empty info afterwards must
 * cancel that same id, so both halves of each test rely on the ids staying fixed.
 */
package com.zendevan.components.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.ServiceIntentFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/** Weather alerts: unread forecasts and timed-out requests become notifications on the weather channel. */
@RunWith(RobolectricTestRunner.class)
public class WeatherNotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Each factory method answers an intent whose action is the method's name. */
    @SuppressWarnings("unchecked")
    private static <T> T intents(Class<T> type) {
        // The handler ignores the arguments and returns a new Intent on every call, whatever the
        // method. Asserting on getAction() therefore names the factory method the manager used,
        // e.g. "createViewForecastsIntent".
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> new Intent(method.getName()));
    }

    private static UnreadForecasts.ForecastsInfo info(String... forecastUuids) {
        // Only the forecast ids vary, and the name and location sets hold one entry each. The
        // summary's count therefore follows the id set: "f1" and "f2" give "2 new forecasts", and
        // a repeated id collapses in the HashSet.
        return new UnreadForecasts.ForecastsInfo(new HashSet<>(Arrays.asList(forecastUuids)),
                Collections.singleton("Harbor"), Collections.singleton("loc-1"));
    }

    /**
     * All three sets are empty; tests pass it wherever nothing should be unread or timed out.
     */
    private static final UnreadForecasts.ForecastsInfo NONE =
            new UnreadForecasts.ForecastsInfo(Collections.emptySet(), Collections.emptySet(), Collections.emptySet());

    @Test
    public void unreadForecastsRaiseTheSummaryAndClearingRemovesIt() {
        WeatherNotificationManager manager = new WeatherNotificationManager(app, notifications,
                intents(IntentFactory.class), intents(ServiceIntentFactory.class));
        // The channel must exist straight after construction, before anything has been posted.
        assertNotNull(notifications.getNotificationChannel("com.zendevan.CHANNEL_ID_WEATHER"));

        manager.updateSummaryNotification(new UnreadForecasts(info("f1", "f2"), NONE, 0L));
        Notification summary = shadowOf(notifications).getNotification(14);
        assertEquals("View forecasts", shadowOf(summary).getContentTitle().toString());
        assertEquals("2 new forecasts", shadowOf(summary).getContentText().toString());
        assertEquals("createViewForecastsIntent", shadowOf(summary.contentIntent).getSavedIntent().getAction());

        manager.updateSummaryNotification(new UnreadForecasts(NONE, NONE, 0L));
        // With both infos empty, id 14 is cancelled rather than replaced by an empty summary.
        assertNull(shadowOf(notifications).getNotification(14));
    }

    @Test
    public void timedOutRequestOffersCancelAndDismissingIgnoresTheTimeout() {
        WeatherNotificationManager manager = new WeatherNotificationManager(app, notifications,
                intents(IntentFactory.class), intents(ServiceIntentFactory.class));

        manager.updateBasicNotification(info("f1"));
        Notification basic = shadowOf(notifications).getNotification(15);
        assertEquals("createIgnoreForecastTimeoutIntent", shadowOf(basic.deleteIntent).getSavedIntent().getAction());
        assertEquals("createCancelForecastsIntent", shadowOf(basic.actions[0].actionIntent).getSavedIntent().getAction());

        manager.updateBasicNotification(NONE);
        // Empty info for the basic notification removes id 15 in the same way.
        assertNull(shadowOf(notifications).getNotification(15));
    }
}
