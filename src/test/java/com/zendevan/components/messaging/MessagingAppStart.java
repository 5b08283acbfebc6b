package com.zendevan.components.messaging;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.zendevan.earthmate.LauncherActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The messaging tests' shared start: the app as the system starts it, and the services its start asks for. */
public final class MessagingAppStart {

    private MessagingAppStart() {
    }

    /**
     * Starts the app as the system does: the manifest's start-up provider (which attaches the
     * process lifecycle), then the launcher screen, whose start runs the Application's release()
     * and so asks for its services.
     */
    public static Application startApp() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        Robolectric.buildActivity(LauncherActivity.class).setup();
        return app;
    }

    /**
     * Creates and starts, in the order the app asked for them, the given services among those the
     * app started; screens that bind to them get their binders.
     */
    public static void startServices(Class<?>... wanted) {
        List<Class<?>> classes = Arrays.asList(wanted);
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            for (Class<?> cls : classes) {
                if (cls.getName().equals(intent.getComponent().getClassName())) {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> serviceClass = (Class<? extends Service>) cls;
                    Service service = Robolectric.buildService(serviceClass, intent).create().startCommand(0, 1).get();
                    // What a screen binding to the service gets, as the system would hand it over.
                    shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                            intent.getComponent(), service.onBind(intent));
                }
            }
        }
    }

    /** Runs the main looper (and lets background tasks finish) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }
}
