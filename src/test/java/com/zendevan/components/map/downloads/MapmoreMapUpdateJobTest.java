/*
 * Runs the map update check job against a database that holds an Oregon package at version 2 with
 * one stored file. It expects the job to start the download service, which then posts notification
 * 19. The database is filled and closed before the job runs. The job is created by reflection
 * through the job library's creator holder for the job's tag, and it is then given a context and
 * run. The service intent it starts is taken from Robolectric and started by hand.
 */
package com.zendevan.components.map.downloads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.zendevan.components.MapmoreScreens;
import com.zendevan.components.map.netlink.DownloadItem;
import com.zendevan.components.map.netlink.DownloadPackage;
import com.zendevan.components.map.netlink.MapDownloadDatabase;
import com.zendevan.components.map.netlink.NetlinkService;
import com.zendevan.components.map.netlink.ParsedMapType;
import com.zendevan.components.map.MapScreenTestSupport;
import com.zendevan.earthmate.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import okio.ByteString;

@RunWith(RobolectricTestRunner.class)
public class MapmoreMapUpdateJobTest {

    @Rule
    public final MapScreenTestSupport.Server m_server = new MapScreenTestSupport.Server();

    @Test
    public void weeklyCheckFindsANewerPackageAndNotifies() {
        Context app = MapmoreScreens.app();
        MapDownloadDatabase db = new MapDownloadDatabase(app);
        db.open();
        // Version 2 is given both to the map type and to the package itself; the rule's server is
        // expected to offer a newer one.
        db.addPackage(new DownloadPackage("Oregon", "{TOPO-OREGON}", "TOPO", ParsedMapType.create(1, 2), 2,
                Collections.<DownloadItem>emptyList()));
        // A file of 20000 bytes whose md5 is that of the text oregon, with status 3.
        DownloadItem installed = new DownloadItem(0, "oregon.img", "http://localhost/oregon.img", "r1", 20000, 3, "", false,
                null, null, ByteString.encodeUtf8("oregon").md5());
        // The package id and version set here are what tie this file to the package stored above.
        installed.m_packageID = "{TOPO-OREGON}";
        installed.m_packageVersion = 2;
        db.insertDownloadItem(installed);
        // Closed here, so the job reads these rows through its own connection.
        db.close();

        // The job library creates the job by its tag through the creator the app registered at its start, hands it
        // its context and runs it; the job starts the download service.
        Job job = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callInstanceMethod(JobManager.instance(), "getJobCreatorHolder"),
                "createJob", ReflectionHelpers.ClassParameter.from(String.class, MapUpdateCheckJob.JOB_TAG));
        ReflectionHelpers.callInstanceMethod(Job.class, job, "setContext", ReflectionHelpers.ClassParameter.from(Context.class, app));
        assertEquals(Job.Result.SUCCESS, ReflectionHelpers.callInstanceMethod(job, "onRunJob",
                ReflectionHelpers.ClassParameter.from(Job.Params.class, null)));
        // Robolectric records started services instead of running them, so the intent is taken
        // here and the service is built from it.
        Intent started = shadowOf(MapmoreScreens.app()).getNextStartedService();
        // Delivers the intent with no flags and start id 1.
        Robolectric.buildService(NetlinkService.class, started).create().startCommand(0, 1);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification can appear after startCommand returns, so the test polls until
        // notification 19 exists.
        MapmoreScreens.waitFor(() -> shadowOf(notifications).getNotification(19) != null);
        Notification update = shadowOf(notifications).getNotification(19);
        assertNotNull(update);
        // The body is the ongoing-notification text formatted with 1.
        assertEquals(app.getString(R.string.mapdownload_netlink_ongoing_notification_body, 1), shadowOf(update).getContentText().toString());
    }
}
