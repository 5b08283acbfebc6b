/*
 * Covers the message history screens. A day stored through MessagingAppStart is listed by
 * HistoryDatePickerActivity and opens into HistoryPointsListActivity with its two points. A
 * message point there can be forwarded into a new message. The day is exported by
 * HistoryExporterService to a GPX file and a KML file, which are then offered for sending. Before
 * each test, setup clears LocalBroadcastManager's singleton, starts the app and
 * MessagingEventService, stores the day and opens the day picker, which the tests share through
 * the fields. Each next screen is built from the intent the previous screen started.
 */
package com.zendevan.components.messaging.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.components.MapmoreScreens;
import com.zendevan.components.messaging.MessageConfiguration;
import com.zendevan.components.messaging.MessageTimelineItem;
import com.zendevan.components.messaging.MessagingAppStart;
import com.zendevan.components.messaging.MessagingEventService;
import com.zendevan.components.messaging.NewMessageActivity;
import com.zendevan.components.pairing.PairingTestSupport;
import com.zendevan.earthmate.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** History and its export, from the history screen the app opens. */
@RunWith(RobolectricTestRunner.class)
public class MessagingHistoryExportTest {
    private Application app;
    /**
     * The day picker opened in setup; every test starts from it.
     */
    private HistoryDatePickerActivity days;

    @Before
    public void openHistoryOfADay() throws Exception {
        // A fresh process's LocalBroadcastManager: screens an earlier test left open would take this test's export.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        app = MessagingAppStart.startApp();
        MessagingAppStart.startServices(MessagingEventService.class);
        MessagingAppStart.storeDayOfHistory();
        days = Robolectric.buildActivity(HistoryDatePickerActivity.class,
                PairingTestSupport.intents().openHistoryDatePicker()).setup().get();
    }

    /**
     * Reads the single export file with the given ending as UTF-8. listFiles returns null for a
     * missing directory, which fails the not-null check, and any count other than one fails the
     * length check.
     */
    private static String readExport(File dir, String extension) throws Exception {
        File[] files = dir.listFiles((d, name) -> name.endsWith(extension));
        assertNotNull(files);
        assertEquals(1, files.length);
        return new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Phone-sized portrait configuration; the next test runs the same path in landscape.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
    public void theDayAndItsPointsAreListed() throws Exception {
        tapTheDayAndListItsPoints();
    }

    @Test
    @Config(qualifiers = "w891dp-h411dp-land-xxhdpi")
    public void theDayOpensInLandscape() throws Exception {
        tapTheDayAndListItsPoints();
    }

    @Test
    public void aMessageForwardedFromItsMenuGoesToTheNewMessagesText() throws Exception {
        HistoryPointsListActivity points = tapTheDayAndListItsPoints();
        ListView pointList = points.findViewById(R.id.listview);
        // The message point may sit in row 0 or row 1, so the row holding the MessageTimelineItem
        // is chosen.
        int row = pointList.getAdapter().getItem(0) instanceof MessageTimelineItem ? 0 : 1;
        pointList.showContextMenuForChild(pointList.getChildAt(row));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The last context-menu entry is taken as Forward; the view and the position both point at
        // it.
        items.performItemClick(items.getChildAt(items.getCount() - 1), items.getCount() - 1, 0); // Forward
        MessageConfiguration forward = shadowOf(points).getNextStartedActivity()
                .getParcelableExtra(NewMessageActivity.NEW_MESSAGE_CONFIGURATION_KEY);
        // Forwarding carries the body but no address, so the new message starts without a
        // recipient.
        assertEquals("at camp", forward.getBody());
        assertNull(forward.getAddress());
    }

    private HistoryPointsListActivity tapTheDayAndListItsPoints() throws Exception {
        ListView dayList = days.findViewById(R.id.lst_history_date_picker);
        // The list loads asynchronously, so the test waits for an adapter holding the one stored
        // day before touching its first row.
        PairingTestSupport.waitFor(() -> dayList.getAdapter() != null && dayList.getAdapter().getCount() == 1);
        MapmoreScreens.touch(days, dayList.getChildAt(0), 0);
        Intent pointsIntent = shadowOf(days).getNextStartedActivity();
        assertEquals(HistoryPointsListActivity.class.getName(), pointsIntent.getComponent().getClassName());

        HistoryPointsListActivity points = Robolectric.buildActivity(HistoryPointsListActivity.class, pointsIntent).setup().get();
        ListView pointList = points.findViewById(R.id.listview);
        // Two points are expected for the stored day, and the forward test relies on one of the
        // first two being a message.
        PairingTestSupport.waitFor(() -> pointList.getAdapter() != null && pointList.getAdapter().getCount() == 2);
        return points;
    }

    @Test
    public void exportWritesBothFilesAndMailsThem() throws Exception {
        // The menu starts HistoryExporterService, and other services started earlier are passed
        // over until its intent comes up.
        shadowOf(days).clickMenuItem(R.id.mnuExportHistory);
        Intent exportIntent;
        do {
            exportIntent = shadowOf(app).getNextStartedService();
        } while (!HistoryExporterService.class.getName().equals(exportIntent.getComponent().getClassName()));
        // onHandleIntent is called directly on the created service, so the export runs on the test
        // thread. The main looper is then idled to run any work queued there.
        Robolectric.buildService(HistoryExporterService.class, exportIntent).create().get().onHandleIntent(exportIntent);
        ShadowLooper.idleMainLooper();

        // The export directory under the cache dir. Each file must hold coordinates of both stored
        // points.
        File dir = new File(app.getCacheDir(), "examplecorp/export/history");
        String gpx = readExport(dir, ".gpx");
        String kml = readExport(dir, ".kml");
        assertTrue(gpx, gpx.contains("47.25") && gpx.contains("46.75"));
        assertTrue(kml, kml.contains("-122.5") && kml.contains("-121.5"));

        // The chooser wraps the send intent in EXTRA_INTENT. ACTION_SEND_MULTIPLE with two streams
        // carries both files, and the first URI must use the history content authority.
        Intent chooser = shadowOf(days).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        assertEquals("com.zendevan.earthmate.messaging.history", streams.get(0).getAuthority());
    }
}
