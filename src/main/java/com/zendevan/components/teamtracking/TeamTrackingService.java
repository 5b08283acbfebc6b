/*
 * Keeps one TeamTrackingDeviceListener registered with the IridiumManager for as long as the
 * service runs. onCreate and onStartCommand both call startTracking, and the guard in
 * registerDeviceListener makes repeated starts register only once. onDestroy unregisters the
 * listener and drops both references, so a later start registers a fresh one.
 */
package com.zendevan.components.teamtracking;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.datacore.messaging.RecipientFactory;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.sensorcore.iridium.IridiumManager;

import timber.log.Timber;

public class TeamTrackingService extends Service
{
    DeviceConfigurationRepository m_deviceConfigurationManager;
    RecipientFactory m_recipientFactory;

    // Binder given to clients
    private final IBinder m_binder = new LocalBinder();

    private IridiumManager m_iridiumManager = null;
    private TeamTrackingDeviceListener m_deviceEventListener = null;


    /**
     * Class used for the client Binder.
     */
    public class LocalBinder extends Binder
    {
    }

    public final void registerDeviceListener()
    {
        // When both references are set the listener is already registered, so a repeated start
        // returns without registering it again.
        if (m_iridiumManager != null && m_deviceEventListener != null) {
            return;
        }

        m_iridiumManager = IridiumManager.getInstance(this);
        if (m_deviceEventListener == null) {
            m_deviceEventListener = new TeamTrackingDeviceListener(getApplicationContext(), m_deviceConfigurationManager,
                                                                          m_recipientFactory);
        }

        m_iridiumManager.registerObserver(m_deviceEventListener);
    }

    public final void startTracking()
    {
        registerDeviceListener();
    }

    public final void stopTracking()
    {
        unregisterDeviceListener();

    }

    public final void unregisterDeviceListener()
    {
        if (m_iridiumManager != null && m_deviceEventListener != null) {
            m_iridiumManager.unregisterObserver(m_deviceEventListener);
            m_deviceEventListener = null;
            m_iridiumManager = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return m_binder;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        ((ZendeVanApplication) getApplication()).getAppComponent().injectTeamTrackingService(this);
        Timber.d("onCreate");
        // Runs after injection because the listener created here is given the injected repository
        // and recipient factory.
        startTracking();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        stopTracking();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        super.onStartCommand(intent, flags, startId);
        startTracking();

        // START_STICKY asks the system to recreate the service after it has been killed, which
        // runs onCreate and the registration again.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        // Removing the app's task stops the service, and onDestroy then unregisters the listener.
        stopSelf();
    }
}
