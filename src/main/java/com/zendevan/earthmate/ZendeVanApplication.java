/*
 * Application class that builds the Dagger application component, injects itself and runs start-up
 * work in a fixed order. It then hands injected objects to other code through several provider
 * interfaces. Every @Inject field is null until onCreate has called injectZendeVanApplication, so
 * the provider methods and getWorkManagerConfiguration depend on onCreate having run. release
 * starts the services listed in m_services. getApplicationComponent and its two aliases all return
 * the same component instance.
 */
package com.zendevan.earthmate;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.Configuration;

import com.zendevan.appcore.AlertPreferences;
import com.zendevan.appcore.ProcessLifecycleManager;
import com.zendevan.appcore.ElapsedTimeSource;
import com.zendevan.appcore.Releasable;
import com.zendevan.appcore.BorderDrawableFactory;
import com.zendevan.appcore.GeometryProvider;
import com.zendevan.components.accountandsync.FavoriteActivitiesWorkerFactory;
import com.zendevan.components.dagger.components.AppComponent;
import com.zendevan.components.dagger.components.AppComponentFactory;
import com.zendevan.components.dagger.components.SyncSubComponent;
import com.zendevan.components.dagger.modules.WebServiceModule;
import com.zendevan.components.iridium.IridiumService;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.login.LoggedInStatusStore;
import com.zendevan.components.map.MapActivity;
import com.zendevan.components.map.SubscriptionSyncService;
import com.zendevan.components.map.netlink.NetlinkService;
import com.zendevan.components.messaging.MessagingEventService;
import com.zendevan.components.presets.GarminMessengerClient;
import com.zendevan.components.routes.RouteForegroundService;
import com.zendevan.components.teamtracking.TeamTrackingService;
import com.zendevan.components.tracking.MobileTrackingService;
import com.zendevan.components.web.uac.SubscriptionManagerLifecycleObserver;
import com.zendevan.earthmate.setup.GooglePlayProviderInstall;
import com.zendevan.earthmate.sync.SyncService;
import com.zendevan.earthmate.sync.DeviceCommandModifiedTracker;
import com.zendevan.mapengine.MapStateSource;
import com.zendevan.mapengine.ResourceProvider;
import com.zendevan.mapengine.SourceProvider;
import com.zendevan.mapengine.StateProvider;
import com.zendevan.sensorcore.gps.FlagSource;
import componentinitializers.ApplicationComponentInitializers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class ZendeVanApplication extends Application implements GeometryProvider, Releasable, ElapsedTimeSource,StateProvider, SourceProvider, location.LocationProvider, Configuration.Provider {

    // Preference keys and values
    private static final String PREF_PAIRED_DEVICE_PRODUCT_TYPE = "PREF_PAIRED_DEVICE_PRODUCT_TYPE";

    @Inject com.zendevan.components.iridium.EnvironmentResetter m_transientComponentManager;
    @Inject
    Application.ActivityLifecycleCallbacks m_activityLifecycleCallbacks;

    @Inject
    MapStateSource m_mapEngineUserConfiguration;
    @Inject
    FlagSource m_locationManagerUserConfiguration;
    @Inject ResourceProvider m_mapEngineResources;
    @Inject ProcessLifecycleManager m_processLifecycleManager;
    @Inject SubscriptionManagerLifecycleObserver m_subscriptionManagerLifecycleObserver;
    @Inject LoggedInStatusStore m_loggedInStatusStore;
    @Inject LogInManager m_logInManager;
    /**
     * These listeners run in list order near the end of onCreate, after the component initializers
     * and the restored login status.
     */
    @Inject List<OnCreateListener> m_onApplicationCreateList;
    @Inject DeviceCommandModifiedTracker m_deviceCommandsPrefs;
    @Inject SubscriptionSyncService m_mapInitializationAndDeletionManager;
    @Inject GarminMessengerClient m_messengerClient;
    @Inject GooglePlayProviderInstall m_googlePlayProviderInstall;
    @Inject ApplicationComponentInitializers m_applicationComponentInitializers;

    protected AppComponent m_applicationComponent;
    protected SyncSubComponent m_deploymentEnvironmentComponent;
    /**
     * release starts each of these seven classes as a service, in this order.
     */
    private final Class<?>[] m_services = {
            IridiumService.class,
            MessagingEventService.class,
            NetlinkService.class,
            TeamTrackingService.class,
            MobileTrackingService.class,
            SyncService.class,
            RouteForegroundService.class
    };
    private boolean m_servicesStarted = false;
    private final BorderStyleFactory m_themeUtils = new BorderStyleFactory();
    private ArrayList<Object> m_cachedNavDrawerIds = new ArrayList<>();

    @Override
    public long elapsedMillis() {
        // Returns wall-clock milliseconds since the epoch, not time elapsed since boot.
        final Date currentTime = new Date();
        return currentTime.getTime();
    }

    @Override
    public void release() {
        m_servicesStarted = true;
        // Each class gets its own explicit intent and startService call, and afterwards the stored
        // map zoom level preference is cleared.
        for (Class<?> service : m_services) {
            Intent intent = new Intent(this, service);
            startService(intent);
        }
        MapActivity.clearZoomLevelPreference(this);
    }

    @Override
    public FlagSource getLocation() {
        return m_locationManagerUserConfiguration;
    }

    @Override
    public BorderDrawableFactory geometry() {
        return m_themeUtils;
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        // A new configuration is built on each call; its worker factory uses the injected login
        // manager and messenger client, so it must be built only after injection.
        return new Configuration.Builder()
                .setWorkerFactory(new FavoriteActivitiesWorkerFactory(m_logInManager, m_messengerClient))
                .build();
    }

    @Override
    public MapStateSource getState() {return m_mapEngineUserConfiguration;}

    @Override
    public ResourceProvider getRenderer() {return m_mapEngineResources;}

    public void initApplicationComponent() {
        // Builds the component as the non-test application type; injectZendeVanApplication must
        // follow before any injected field is used.
        m_applicationComponent = AppComponentFactory.newBuilder()
                .application(this)
                .testApplicationType(TestApplicationType.NOT_TEST)
                .build();
    }

    public void initDeploymentEnvironmentComponent() {
        // Uses m_applicationComponent, so it can run only after initApplicationComponent.
        m_deploymentEnvironmentComponent = m_applicationComponent.createDeploymentEnvironmentComponent(new WebServiceModule());
    }

    public AppComponent getApplicationComponent() {
        return m_applicationComponent;
    }

    public AppComponent getAppComponent() {
        return m_applicationComponent;
    }

    public AppComponent getComponent() {
        return m_applicationComponent;
    }

    public SyncSubComponent getDeploymentEnvironmentComponent() {
        return m_deploymentEnvironmentComponent;
    }

    public List getOnApplicationCreateList(){
        return m_onApplicationCreateList;
    }

    public interface OnCreateListener {
        void onCreate();
    }

    /**
     * Finds this process by matching its pid among the running app processes; returns null for a
     * null context or when no entry matches.
     */
    public final String getCurrentProcessName(Context context) {
        if (context == null) {
            return null;
        }

        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }

        return null;
    }

    public final void restoreDeviceCommandsState() {
        // Turn alerts on when the device commands have a modified date
        if (m_deviceCommandsPrefs.getModifiedDate(this) != null) {
            // Alerts are only switched on here, never off; a null modified date leaves the stored
            // setting as it is.
            AlertPreferences.setAlertOn(this, true);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The component must exist and inject this object before any later line touches an @Inject
        // field.
        initApplicationComponent();
        m_applicationComponent.injectZendeVanApplication(this);

        // Called only for its effect; the returned result is not used.
        m_googlePlayProviderInstall.getAvailableResult();
        m_applicationComponentInitializers.initialize();

        m_transientComponentManager.resetApplication();
        // Restore the logged in status on startup.
        m_logInManager.setLoggedInStatus(m_loggedInStatusStore.loggedInStatus());

        // From Android P, processes of one app may not share a WebView data directory, so each
        // secondary process gets a suffix named after it; the main process, whose name equals the
        // package name, keeps the default directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getCurrentProcessName(this);
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        List<OnCreateListener> list = getOnApplicationCreateList();
        for (OnCreateListener onCreateListener : list) {
            onCreateListener.onCreate();
        }


        // Activity callbacks and the two process-wide lifecycle observers are registered only
        // after all injected objects and listeners are set up.
        registerActivityLifecycleCallbacks(m_activityLifecycleCallbacks);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(m_processLifecycleManager);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(m_subscriptionManagerLifecycleObserver);

        // Restoring the alert state and starting subscription sync come last in the start-up
        // sequence.
        restoreDeviceCommandsState();
        m_mapInitializationAndDeletionManager.onCreate();
    }

}
