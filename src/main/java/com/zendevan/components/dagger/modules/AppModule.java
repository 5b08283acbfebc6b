/*
 * Provider methods that map the application object and tracker classes onto the interfaces other
 * code asks for. Most return their argument unchanged; the rest read a system object from the
 * Application or Context. The factories in this package that call them reject null results, so
 * none of these should return null.
 */
package com.zendevan.components.dagger.modules;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.appcore.AppActivityTracker;
import com.zendevan.appcore.AppIntentFactory;
import com.zendevan.appcore.Condition;
import com.zendevan.appcore.ElapsedTimeSource;
import com.zendevan.appcore.HasResumedActivity;
import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.appcore.IntentFactoryImpl;
import com.zendevan.appcore.MessengerForegroundCheck;
import com.zendevan.earthmate.ZendeVanApplication;

import java.util.Arrays;
import java.util.List;

public class AppModule {

    // Every listener is part of the returned list.
    public List provideApplicationListeners(ZendeVanApplication.OnCreateListener firmwareManager, ZendeVanApplication.OnCreateListener iridiumAutomator, ZendeVanApplication.OnCreateListener reconnectMonitor, ZendeVanApplication.OnCreateListener wakeScreenManager) {
        // Arrays.asList gives a fixed-size list backed by the four arguments in this order; adding
        // or removing entries throws UnsupportedOperationException, and a null argument becomes a
        // null element.
        return Arrays.asList(firmwareManager, iridiumAutomator, reconnectMonitor, wakeScreenManager);
    }

    public ContentResolver provideContentResolver(Context context) {
        return context.getContentResolver();
    }

    public IntentFactory provideEventBus(IntentFactoryImpl eventBus) {
        return eventBus;
    }

    public LocalBroadcastManager provideLocalBroadcastManager(Context context) {
        // LocalBroadcastManager.getInstance returns one shared instance per process, so every
        // caller gets the same manager.
        return LocalBroadcastManager.getInstance(context);
    }

    public Condition provideLifecycleHolder(MessengerForegroundCheck foregroundCheck) {
        return foregroundCheck;
    }

    public Application provideApplication(ZendeVanApplication application) {
        return application;
    }

    public Context provideAppContext(Application application) {
        return application.getApplicationContext();
    }

    public ElapsedTimeSource provideAppState(ZendeVanApplication application) {
        // The application object itself serves as the ElapsedTimeSource, so it is returned as-is.
        return application;
    }

    public Resources provideResources(Application application) {
        return application.getResources();
    }

    public ServiceIntentFactory provideAppInterface(AppIntentFactory appIntentFactory) {
        return appIntentFactory;
    }

    public Context provideApplicationContext(Application application) {
        return application.getApplicationContext();
    }

    public HasResumedActivity provideActivityLifecycleManager(AppActivityTracker appActivityTracker) {
        // The same AppActivityTracker backs both this binding and the lifecycle callbacks below,
        // so both share whatever state it holds.
        return appActivityTracker;
    }

    public Application.ActivityLifecycleCallbacks provideActivityLifecycleCallbacks(AppActivityTracker tracker) {
        return tracker;
    }

}
