/*
 * Forwards any broadcast it receives, such as the update alarm set by WeatherService, to
 * WeatherService as a foreground service start, copying the action when one is present. If the
 * start throws IllegalStateException, the error is logged and that update is dropped.
 */
package com.zendevan.components.weather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;
import timber.log.Timber;

public class WeatherServiceBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, WeatherService.class);
        String action = (intent == null) ? null : intent.getAction();
        if(action != null) {
            service.setAction(action);
        }

        try {
            ContextCompat.startForegroundService(context, service);
        }
        catch (IllegalStateException e) {
            Timber.e(e, "Failed to start foreground service for weather");
        }
    }
}
