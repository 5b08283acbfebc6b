package com.zendevan.components.myinreach.firmware;

import static com.zendevan.components.iridium.DeviceTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.components.iridium.DeviceTestSupport;
import com.zendevan.components.iridium.IridiumService;
import com.zendevan.components.myinreach.MyInReachActivity;
import com.zendevan.inreachcore.DeviceCoreStandIn;
import com.zendevan.inreachcore.InReachManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import localserver.LocalServiceServer;

@RunWith(RobolectricTestRunner.class)
public class FirmwareExploreTest {
    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; timber.log.Timber.plant(new timber.log.Timber.DebugTree());
        long imei = 300234010012345L;
        LocalServiceServer server = DeviceTestSupport.startServer();
        try {
            byte[] image = new byte[10000];
            java.util.Arrays.fill(image, (byte) 7);
            server.firmware.publish(imei, image, 3, 20, "Firmware 3.20");
            DeviceCoreStandIn device = DeviceTestSupport.pairWithoutAccount(imei);
            IridiumService service = DeviceTestSupport.startIridiumService();
            waitFor(() -> InReachManager.getInstance().isDeviceConnected());
            IntentFactory intents = ReflectionHelpers.getField(service, "m_activityIntents");
            MyInReachActivity screen = Robolectric.buildActivity(MyInReachActivity.class, intents.openNavigation()).setup().get();
            Thread.sleep(1000);
            waitFor(() -> true);
            Intent started; Intent check = null;
            while ((started = shadowOf(DeviceTestSupport.app()).getNextStartedService()) != null) { System.out.println("STARTED " + started); if (started.getAction() != null && started.getAction().contains("CHECK")) check = started; }
            System.out.println("BOUND " + shadowOf(DeviceTestSupport.app()).getBoundServiceConnections());
            FirmwareUpdateAndroidService fw = Robolectric.buildService(FirmwareUpdateAndroidService.class, check).create().startCommand(0, 1).get();
            for (int i = 0; i < 40; i++) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(100); }
            System.out.println("NOTIFS " + shadowOf(DeviceTestSupport.app().getSystemService(NotificationManager.class)).getAllNotifications());
            System.out.println("EXPECTED " + fw.getExpectedImei() + " svc " + ReflectionHelpers.getField(fw, "m_syncInfoService"));
            try { retrofit2.Response<?> r = ((com.zendevan.components.web.SyncInfoService) ReflectionHelpers.getField(fw, "m_syncInfoService")).getSyncUrl(imei).execute(); System.out.println("SYNCURL " + r.code() + " " + r.raw().request().url() + " " + r.body()); } catch (Throwable t) { t.printStackTrace(System.out); }
            try { retrofit2.Response<?> r = fw.getSyncApiService("http://localhost:53540").getFirmware(imei, "null", "null", "null", "null").execute(); System.out.println("FW " + r.code() + " " + r.raw().request().url() + " " + r.body()); } catch (Throwable t) { t.printStackTrace(System.out); }
            System.out.println("STATE " + ReflectionHelpers.getField(fw, "m_firmwareUpdateState"));
        } finally {
            server.stop();
        }
    }
}
