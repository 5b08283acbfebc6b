package com.zendevan.components.messaging.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.datacore.messaging.tracking.TrackPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.List;

/** History export (J25): stored points go to GPX and KML files, then to an e-mail with both attached. */
@RunWith(RobolectricTestRunner.class)
public class MessagingHistoryExportTest {

    private static Location at(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    private static String readExport(File dir, String extension) throws Exception {
        File[] files = dir.listFiles((d, name) -> name.endsWith(extension));
        assertNotNull(files);
        assertEquals(1, files.length);
        return new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void exportWritesBothFilesAndMailsThem() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MessagesDatabase db = MessagesDatabase.openInstance(context);
        try {
            db.deleteTrackingPointsAndMessages();
            BitSet flags = Message2.createFlags();
            flags.set(Message2.MF_Received);
            Message2 message = new Message2(1, new Date(), flags, Message2.MS_Sent, Message2.TYPE_NORMAL,
                    "at camp", at(47.25, -122.5), true);
            message.setMessageGuid(77);
            db.insertMessage(message);
            db.insertTrackingPoint(new TrackPoint(new Date(), TrackPoint.createFlags(), TrackPoint.TYPE_NORMAL, at(46.75, -121.5)));
        } finally {
            db.release();
        }

        List<EmailExportInfo> results = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                results.add(intent.getParcelableExtra(HistoryExporterService.EXTRAS_EMAIL_INFO));
            }
        }, new IntentFilter(HistoryExporterService.ACTION_EMAIL_EXPORT_COMPLETE));

        HistoryExporterService service = Robolectric.setupService(HistoryExporterService.class);
        service.onHandleIntent(new Intent(HistoryExporterService.ACTION_EMAIL_EXPORT_REQUEST));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertNotNull(results.get(0));
        File dir = new File(context.getCacheDir(), "examplecorp/export/history");
        String gpx = readExport(dir, ".gpx");
        String kml = readExport(dir, ".kml");
        assertTrue(gpx, gpx.contains("47.25") && gpx.contains("46.75"));
        assertTrue(kml, kml.contains("-122.5") && kml.contains("-121.5"));

        Activity activity = Robolectric.setupActivity(Activity.class);
        EmailExportInfo.sendEmail(activity, results.get(0));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        assertEquals("com.zendevan.earthmate.messaging.history", streams.get(0).getAuthority());
    }
}
