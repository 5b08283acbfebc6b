/*
 * Uploads phone and inReach track logs to the sync web service, once for each intent handled.
 * onCreate injects the dependencies, builds the two TrackProvider instances and starts them;
 * onDestroy stops them again. onHandleIntent visits the providers in list order. For an enabled
 * provider that has an IMEI, it asks the server for the last track update, reads the CSV blocks
 * after that time, wraps them in a TracksModel and inserts them. Where the IMEI equals the
 * account's stand-alone IMEI, it then posts tracking status. A failed client call ends the whole
 * pass, so any later providers are skipped.
 */
package com.zendevan.earthmate.sync;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.login.ExploreAccountInfo;
import com.zendevan.components.login.ExploreAccountManager;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.tracking.MobileTrackingService;
import com.zendevan.components.tracking.TrackingStatus;
import com.zendevan.components.web.SyncApiService;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.sync.models.InsertTrackResponseModel;
import com.zendevan.earthmate.sync.models.SyncError;
import com.zendevan.earthmate.sync.models.TracksModel;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.libcore.ObjectEquality;
import com.zendevan.mobilecore.TrackLog;
import com.zendevan.sensorcore.iridium.IridiumTrackManager;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import javax.inject.Inject;

import timber.log.Timber;

public final class ExploreAccountTrackSyncIntentService extends IntentService {

    /**
     * Track ID passed to getCsvBlocks for every provider, so both providers read this single
     * track.
     */
    private static final int TRACK_LOG_TRACK_ID = 0;

    /**
     * When true, the inReach provider passes a null date to the Iridium manager in place of the
     * server's last update time.
     */
    private static final boolean TEST_UPLOAD_ALL = false;

    /**
     * Version number put into each TracksModel that onHandleIntent builds.
     */
    private static final int TRACK_TABLE_VERSION = 5;

    @Inject ExploreAccountManager m_exploreAccountManager;
    @Inject LogInManager m_logInManager;
    @Inject DeviceConfigurationRepository m_deviceConfigurationManager;
    @Inject TrackingStatus m_mobileTrackingStatus;
    @Inject ServiceIntentFactory m_serviceIntents;

    @Inject ExploreSyncApiServiceHolder m_exploreSyncApiServiceHolder;

    private List<TrackProvider> m_providers;

    /**
     * Given to each ExploreSyncApiClient and only logs, as "CODE: message"; a null error is
     * ignored. Stopping on failure is done by the client.hasFailed() checks in onHandleIntent, not
     * here.
     */
    private final SyncErrorListener m_restClientErrorHandler = new SyncErrorListener() {
        @Override
        public void onSyncError(SyncError error) {
            if (error == null) {
                return;
            }
            Context context = ExploreAccountTrackSyncIntentService.this;
            SyncError.SyncErrorCode errorCode = error.getErrorCode();
            if (errorCode != null) {
                String message = error.getMessage(context);
                String summary = errorCode.toString() + ": " + message;
                log(summary);
            } else {
                log("Bad SyncError object.");
            }
        }
    };

    public static void log(String s) {
        logToTimber(s);
    }

    public static void logToTimber(String s) {
        Timber.d(s);
    }

    public ExploreAccountTrackSyncIntentService() {
        // IntentService uses this name for its worker thread.
        super("TrackUpload");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((ZendeVanApplication) getApplication()).getApplicationComponent().inject(this);
        // List order sets the upload order, inReach first and then stand-alone. start runs here,
        // before any intent, so the stand-alone provider's service bind can finish before
        // getCsvBlocks waits on it.
        m_providers = Arrays.<TrackProvider>asList(
                new InReachTrackProvider(getApplicationContext(), m_logInManager, m_deviceConfigurationManager, IridiumTrackManager.getInstance(this)),
                new StandAloneTrackProvider(getApplicationContext(), m_logInManager, m_serviceIntents, m_mobileTrackingStatus));
        for (TrackProvider provider : m_providers) {
            provider.start();
        }
    }

    @Override
    public void onDestroy() {
        // For the stand-alone provider this unbinds the tracking service connection and drops its
        // latch.
        for (TrackProvider provider : m_providers) {
            provider.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Without an authenticated API service the intent is dropped and nothing is uploaded.
        SyncApiService syncApiService = m_exploreSyncApiServiceHolder.getAuthenticatedSyncApiService();
        ExploreAccountInfo info = m_exploreAccountManager.exploreAccountInfo();
        if (syncApiService == null) {
            return;
        }
        // One client serves all providers. hasFailed() is checked after each call, and any failure
        // returns at once, which skips every remaining provider.
        final ExploreSyncApiClient client = new ExploreSyncApiClient(syncApiService, m_restClientErrorHandler);
        for (TrackProvider provider : m_providers) {
            final Long imei = provider.getImei();
            // A missing IMEI is only logged; the condition below then sends the provider to the
            // Disabled branch.
            if (imei == null) {
                logToTimber(String.format("%s: Invalid IMEI (%s)", provider.displayName(), info));
            }
            if (provider.isEnabled() && imei != null) {
                logToTimber(String.format(Locale.US, "%s: Checking last update time - imei(%d)", provider.displayName(), imei));
                // The server's last update time for this IMEI becomes the cutoff, so only blocks
                // after it are read and sent.
                Date lastTrackUpdate = client.getLastTrackUpdate(imei);
                if (client.hasFailed()) {
                    return;
                }

                final Date lastUploaded = lastTrackUpdate;
                final int trackID = TRACK_LOG_TRACK_ID;
                logToTimber(String.format(Locale.US, "%s: Getting latest trackID(%d), lastUpdated(%s)", provider.displayName(), trackID, lastUploaded.toString()));
                // May be null: inReach returns null when its track is incomplete, and stand-alone
                // returns null when no track log is bound. The count below treats null as 0, and
                // the null goes on to TracksModel.create.
                String[] trackMessagesCsv = provider.getCsvBlocks(trackID, lastUploaded);
                logToTimber(String.format(Locale.US, "%s: Building JSON model messages for %d tracks", provider.displayName(), (trackMessagesCsv == null) ? 0 : trackMessagesCsv.length));
                TracksModel tracksModel = TracksModel.create(trackMessagesCsv, imei, TRACK_TABLE_VERSION);
                logToTimber(String.format("%s: Sending message on rest client", provider.displayName()));
                InsertTrackResponseModel insertTrackResponseModel =  client.insertTracks(tracksModel);
                if (client.hasFailed()) {
                    return;
                }

                // A null response is only logged and does not stop the loop, unlike hasFailed().
                if (insertTrackResponseModel != null) {
                    logToTimber(String.format(Locale.US, "%s: Inserted %d tracks", provider.displayName(), insertTrackResponseModel.insertCount));
                } else {
                    logToTimber(String.format("%s: No response from insert tracks call", provider.displayName()));
                }
            } else {
                logToTimber(String.format("%s: Disabled", provider.displayName()));
            }
            // Runs whether or not the provider was enabled. For the stand-alone provider it
            // matches whenever the account has a stand-alone IMEI, because that provider's getImei
            // returns the same value.
            if (imei != null && imei.equals(info.standAloneImei())) {
                // post stand alone status
                boolean isTracking = provider.isTracking();
                logToTimber("Posting Standalone Tracking Status, isTracking=" + isTracking);
                client.postStandAloneStatus(imei, isTracking, 1);
                if (client.hasFailed()) {
                    return;
                }
            }
        }
    }

    /**
     * Track source that the service drives: start and stop follow onCreate and onDestroy, and the
     * remaining methods are called from onHandleIntent.
     */
    public interface TrackProvider {
        void start();
        void stop();

        boolean isTracking();
        Long getImei();
        boolean isEnabled();
        String[] getCsvBlocks(int trackId, Date date);

        String displayName();
    }

    /**
     * Reads inReach tracks through IridiumTrackManager. It uploads under the account's assigned
     * IMEI and only when that IMEI equals the attached device's IMEI.
     */
    public static class InReachTrackProvider implements TrackProvider {

        private final Context m_context;
        private final LogInManager m_logInManager;
        private final DeviceConfigurationRepository m_deviceConfigurationManager;
        private final IridiumTrackManager m_iridiumTrackManager;

        public InReachTrackProvider(
                Context context,
                LogInManager logInManager,
                DeviceConfigurationRepository deviceConfigurationManager,
                IridiumTrackManager iridiumTrackManager) {
            m_context = context;
            m_logInManager = logInManager;
            m_deviceConfigurationManager = deviceConfigurationManager;
            m_iridiumTrackManager = iridiumTrackManager;
        }

        @Override
        public void start() {}

        @Override
        public void stop() {}

        @Override
        public boolean isTracking() {
            final InReachManager iRMI = InReachManager.getInstance();
            // A manager that is not running counts as not tracking; otherwise its own tracking
            // flag is returned.
            return !iRMI.isRunning() ? false : iRMI.isTracking();
        }

        @Override
        public String[] getCsvBlocks(int trackId, Date lastUploaded) {
            String[] trackMessagesCSV = null;
            if (m_iridiumTrackManager != null) {
                // Blocks are read only once the track is complete; an incomplete track or a null
                // manager gives null and a log line.
                if (m_iridiumTrackManager.isTrackComplete(trackId)) {
                    trackMessagesCSV = m_iridiumTrackManager.getCSVBlocks(trackId, TEST_UPLOAD_ALL ? null : lastUploaded);
                } else {
                    log("Unable to sync InReach track data because mobile device has not fully synced with InReach");
                }
            } else {
                log("Unable to sync InReach track data because the iridium manager has not yet been started");
            }
            return trackMessagesCSV;
        }

        @Override
        public String displayName() {
            return "InReach";
        }

        public final Long getDeviceImei() {
            long imei = m_deviceConfigurationManager.getCurrentConfiguration().imei();
            // An IMEI of 0 means no device is attached
            return (imei == 0) ? null : (Long) imei;
        }

        /**
         * Only logs the outcome. The checks run in order, so a missing assignment is reported
         * first; for example, assigned 123 with connected null logs "No InReach Attached".
         */
        public void checkImeiAssignment(Long connectedImei, Long assignedImei) {
            if (assignedImei == null) {
                log("No InReach Assigned to this Account");
            } else if (connectedImei == null) {
                log("No InReach Attached to Mobile Device");
            } else if (ObjectEquality.equalsNullSafe(assignedImei, connectedImei)) {
                log("InReach assigned to this account is attached to it (Good sign)");
            } else {
                log(String.format(Locale.US, "Account assigned InReach (%s) but mobile device attached to another (%s)", assignedImei, connectedImei));
            }
        }

        @Override
        public Long getImei() {
            // The upload uses the assigned IMEI, not the connected one; isEnabled requires the two
            // to be equal.
            return m_logInManager.getAccountInfo().assignedImei();
        }

        @Override
        public boolean isEnabled() {
            Long connectedImei = getDeviceImei();
            Long assignedImei = m_logInManager.getAccountInfo().assignedImei();
            checkImeiAssignment(connectedImei, assignedImei);
            // Example: assigned 123 with connected 123 gives true, while assigned 123 with
            // connected null (IMEI 0) gives false.
            return assignedImei != null && assignedImei.equals(connectedImei);
        }
    }

    /**
     * Reads tracks from MobileTrackingService through its local binder. It is always enabled, so
     * only the stand-alone IMEI decides whether an upload happens.
     */
    public static class StandAloneTrackProvider implements TrackProvider {

        private final Context m_context;
        private final LogInManager m_logInManager;
        private final ServiceIntentFactory m_serviceIntents;
        private final TrackingStatus m_mobileTrackingStatus;

        private MobileTrackingService.TrackingControl m_serviceControl;
        private TrackLog m_mobileTrackLog;
        /**
         * Created in start and counted down in onServiceConnected, so getCsvBlocks can wait for
         * the track log; stop clears it.
         */
        private CountDownLatch m_boundToServiceLatch;

        public StandAloneTrackProvider(Context context, LogInManager logInManager, ServiceIntentFactory serviceIntents, TrackingStatus mobileTrackingStatus) {
            m_context = context;
            m_logInManager = logInManager;
            m_serviceIntents = serviceIntents;
            m_mobileTrackingStatus = mobileTrackingStatus;
        }

        private final ServiceConnection m_mobileTrackingServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                // Only a TrackingLocalBinder supplies the track log and control. Any other binder
                // is logged, and the latch is left as it is.
                if (service instanceof MobileTrackingService.TrackingLocalBinder) {
                    final MobileTrackingService.TrackingLocalBinder localBinder = (MobileTrackingService.TrackingLocalBinder)service;
                    m_mobileTrackLog = localBinder.getTrackLog();
                    m_serviceControl = localBinder.getTrackingControl();
                    // Read once into a local so that the null check and countDown use the same
                    // latch, even if stop clears the field in between.
                    final CountDownLatch boundToServiceLatch = m_boundToServiceLatch;
                    if (boundToServiceLatch != null) {
                        boundToServiceLatch.countDown();
                    }
                } else {
                    Timber.d("Error in onServiceConnected: service parameter is null or an unexpected type.");
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                // Only the track log is cleared. A later getCsvBlocks then finds the latch already
                // released and returns null.
                m_mobileTrackLog = null;
            }
        };

        @Override
        public void start() {
            // The latch is made before bindService so that the connection callback can always find
            // it.
            m_boundToServiceLatch = new CountDownLatch(1);
            // BIND_AUTO_CREATE creates MobileTrackingService if it is not already running.
            m_context.bindService(m_serviceIntents.createMobileTrackingIntent(), m_mobileTrackingServiceConnection, BIND_AUTO_CREATE);
        }

        @Override
        public void stop() {
            m_context.unbindService(m_mobileTrackingServiceConnection);
            m_boundToServiceLatch = null;
        }

        @Override
        public boolean isTracking() {
            return m_mobileTrackingStatus.isTracking();
        }

        @Override
        public Long getImei() {
            return m_logInManager.getAccountInfo().standAloneImei();
        }

        @Override
        public boolean isEnabled() {
            // Always true; onHandleIntent still skips the provider when getImei is null.
            return true;
        }

        @Override
        public String[] getCsvBlocks(int trackId, Date date) {
            TrackLog trackLog = null;
            // A null latch means start has not run or stop has cleared it, and then null is
            // returned without waiting.
            if (m_boundToServiceLatch != null) {
                try {
                    // Blocks the onHandleIntent worker thread until onServiceConnected counts
                    // down. If interrupted, it logs and returns null.
                    m_boundToServiceLatch.await();
                    trackLog = m_mobileTrackLog;
                } catch (InterruptedException e) {
                    Timber.e(e);
                }
            }
            return (trackLog == null) ? null : trackLog.getCSVBlocks(trackId, date);
        }

        @Override
        public String displayName() {
            return "Stand-alone";
        }
    }
}
