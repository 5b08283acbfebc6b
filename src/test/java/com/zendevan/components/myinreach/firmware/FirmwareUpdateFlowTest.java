package com.zendevan.components.myinreach.firmware;

import static com.zendevan.components.iridium.DeviceTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.components.iridium.DeviceTestSupport;
import com.zendevan.components.iridium.IridiumService;
import com.zendevan.components.myinreach.MyInReachActivity;
import com.zendevan.datacore.web.WebDataStore;
import com.zendevan.earthmate.AppSignIn;
import com.zendevan.inreachcore.DeviceCoreStandIn;
import com.zendevan.inreachcore.InReachManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import localserver.LocalServiceServer;

/**
 * Firmware update from the app's start: the status screen has FirmwareUpdateAndroidService
 * check the local server for the device's firmware, the download is fetched (the notification
 * showing its progress) and its MD5 checked, the notification offers the update, and its Update
 * action has the firmware transferred to the device stand-in, which installs it.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateFlowTest {

    private static final long IMEI = 300234010077777L;

    private LocalServiceServer m_server;

    @After
    public void stopServer() {
        if (m_server != null) {
            m_server.stop();
        }
    }

    @Test
    public void firmwareFoundOnServerIsDownloadedCheckedAndTransferred() throws Exception {
        m_server = AppSignIn.startServer();
        byte[] image = new byte[10000];
        Arrays.fill(image, (byte) 0x3c);
        image[1234] = 9;
        m_server.firmware.publish(IMEI, image, 3, 20, "Firmware 3.20");
        DeviceCoreStandIn device = DeviceTestSupport.pairWithoutAccount(IMEI);
        device.setFirmwareWatermark(5000);
        IridiumService iridium = DeviceTestSupport.startIridiumService();
        waitFor(() -> InReachManager.getInstance().isDeviceConnected());

        // The status screen asks the firmware service for the latest firmware once it knows the device's version.
        IntentFactory intents = ReflectionHelpers.getField(iridium, "m_activityIntents");
        MyInReachActivity screen = Robolectric.buildActivity(MyInReachActivity.class, intents.openMyInReach()).setup().get();
        Intent[] check = new Intent[1];
        waitFor(() -> {
            Intent started = shadowOf(DeviceTestSupport.app()).getNextStartedService();
            if (started != null && "FirmwareUpdateService.CHECK_LATEST".equals(started.getAction())) {
                check[0] = started;
            }
            return check[0] != null;
        });
        FirmwareUpdateAndroidService firmware = Robolectric.buildService(FirmwareUpdateAndroidService.class, check[0])
                .create().startCommand(0, 1).get();
        // The service's store saves the record in the background while the refresh the check
        // queued may already have read the database; the record is known from the next check on
        // (FirmwareCheckJob's), as on a phone.
        WebDataStore webDb = ReflectionHelpers.getField(firmware, "m_webDb");
        waitFor(() -> !webDb.getFirmwareList().isEmpty());
        firmware.onStartCommand(check[0], 0, 2);
        waitFor(() -> m_server.firmware.fileUrl(IMEI).equals(firmwareUrlKnown(firmware)));

        // The notification's Download action.
        ServiceIntentFactory serviceIntents = ReflectionHelpers.getField(screen, "m_serviceIntents");
        firmware.onStartCommand(serviceIntents.createFirmwareDownloadIntent(), 0, 3);
        DownloadManager downloads = firmware.getSystemService(DownloadManager.class);
        waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
        assertEquals(m_server.firmware.fileUrl(IMEI), shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        // While the phone downloads, the notification shows the download's progress.
        DeviceTestSupport.downloadsRunning();
        ShadowNotificationManager notifications = shadowOf(firmware.getSystemService(NotificationManager.class));
        waitFor(() -> notifications.getNotification(18) != null
                && "Downloading update".equals(String.valueOf(shadowOf(notifications.getNotification(18)).getContentText()))
                && notifications.getNotification(18).extras.getInt(Notification.EXTRA_PROGRESS_MAX) == 100);
        DeviceTestSupport.completeDownloads();

        waitFor(() -> notifications.getNotification(18) != null && notifications.getNotification(18).actions != null);
        Notification offer = notifications.getNotification(18);
        assertEquals("inReach update", shadowOf(offer).getContentTitle().toString());
        assertEquals("Update", offer.actions[0].title.toString());

        firmware.onStartCommand(shadowOf(offer.actions[0].actionIntent).getSavedIntent(), 0, 4);
        waitFor(() -> Arrays.equals(image, device.getFirmwareImage()));
        waitFor(() -> "Your inReach is installing the update.".equals(
                String.valueOf(shadowOf(notifications.getNotification(18)).getContentText())));
    }

    private static String firmwareUrlKnown(FirmwareUpdateAndroidService firmware) {
        FirmwareInfoRegistry registry = ReflectionHelpers.getField(firmware, "m_firmwareInfoManager");
        com.zendevan.earthmate.sync.FirmwareDownloadInfo info = registry.getFirmwareInfo(IMEI);
        return info == null || info.sourceUri() == null ? null : info.sourceUri().toString();
    }
}
