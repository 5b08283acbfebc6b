/*
 * Runs map package downloads as an Android service for in-process clients, which reach it through
 * LocalBinder. Work is spread over four threads. A "Map Service API" handler thread runs update
 * checks and base-data fetches. A file I/O handler thread processes returned packages and rebuilds
 * the installed map-type set. One lazily started NetlinkTaskThread runs queued download and
 * finalizer tasks. A main-thread Handler performs database inserts, local broadcasts and the final
 * database close. An update check goes sendUpdateMessage, then checkForUpdates, then
 * processUpdatesAsync, then addDownloadPackage, which queues DownloadTasks and a
 * MapPackageFinalizer. Progress returns through the notify methods to observers held in
 * m_observers. m_db is null when opening failed, so public methods either return early or throw
 * IllegalStateException.
 */
package com.zendevan.components.map.netlink;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.appcore.FeatureFlags;
import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.components.map.MapPreferences;
import com.zendevan.components.web.MapDownloadApiModel;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;
import com.zendevan.earthmate.WebServiceHolder;
import com.zendevan.earthmate.sync.ExploreNetworkReachability;
import com.zendevan.libcore.Predicate;
import com.zendevan.libcore.Predicates;
import com.zendevan.mapengine.MapStorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import androidx.core.content.ContextCompat;
import timber.log.Timber;

/**
 * Background service to manage downloads from the MapDownload server
 *
 */
public class NetlinkService extends Service implements MapDownloadSessionStatusProvider, DownloadNotifier {

    /**
     * This field and the other non-private fields without initializers, except
     * m_netlinkNotificationManager, are never assigned here; they are expected to be filled by the
     * inject call at the start of onCreate, before the notifier is built from them.
     */
    IntentFactory m_activityIntents;

    /**
     * Built in onCreate with this service as both its session status provider and its download
     * notifier; its observer is the first entry added to m_observers and is the one removed
     * explicitly in onDestroy.
     */
    MapDownloadNotifier m_netlinkNotificationManager;
    MapPreferences m_mapPreferences;

    /**
     * Turns package type strings into ParsedMapType values, both when rebuilding
     * m_installedMapTypes and when selecting DAE_2015 packages for deletion.
     */
    MapTypeParser m_mapTypeParser = new MapTypeParser();

    ServiceIntentFactory m_serviceIntents;
    NotificationManager m_notificationManager;
    FeatureFlags m_notificationSettings;
    WebServiceHolder m_deploymentEnvironmentManager;
    /**
     * Set once showNotification has called startForeground; later notifications then go through
     * NotificationManager.notify with the same id 6, and clearNotification resets it after
     * stopForeground.
     */
    private boolean m_bForegroundService;


    /**
     * Value expected in the "networkChanged" intent extra handled by onStartCommand.
     */
    public static final int NETWORK_CHANGED = 1;
    /**
     * Reasons are passed in msg.arg1 and tested bitwise in checkForUpdates: 1 sets bit 1 and 2
     * sets bit 2, while 3 sets both, so REASON_MOBILE_DATA_CONNECTION takes both the user-request
     * and new-download branches there.
     */
    public static final int REASON_NEW_DOWNLOAD = 1;
    public static final int REASON_USER_REQUEST = 2;
    public static final int REASON_MOBILE_DATA_CONNECTION = 3;

    // Handles base data and update check requests on the map service thread.
    public class MobileMapsHandler extends Handler {
        /**
         * Message codes carried in Message.what to this handler.
         */
        private static final int CHECK_LATEST_BASE_DATA = 0;
        private static final int CHECK_UPDATED_PACKAGES = 1;

        public MobileMapsHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on m_mobileMapsThread, so the web service calls made by both branches stay off
            // the main thread; unknown codes are ignored.
            switch (msg.what) {
                case CHECK_LATEST_BASE_DATA:
                    loadBaseDataPackage();
                    break;
                case CHECK_UPDATED_PACKAGES:
                    checkForUpdates(msg.arg1);
                    break;
            }
        }
    }

    /**
     * Lets bound clients in the same process call the service directly instead of going through
     * IPC.
     */
    public class LocalBinder extends Binder {
        public NetlinkService getService() {
            return NetlinkService.this;
        }
    }

    // This is the object that receives interactions from clients.
    private final IBinder m_binder = new LocalBinder();

    /**
     * Cached after the first successful fetch in loadBaseDataPackage and stays null until then,
     * including after a failed fetch.
     */
    private DownloadPackage m_baseDataPackage;
    /**
     * Null when open failed in onCreate, and set to null again by the close posted from onDestroy;
     * nearly every method checks it first.
     */
    private MapDownloadDatabase m_db = null;
    private NetworkConnectionChangedReceiver m_networkConnectionChangedreceiver;

    /**
     * Created with no looper argument, so it is bound to the thread that constructs the service,
     * which for a system-created service is the main thread; database inserts, broadcasts and the
     * final close run through it.
     */
    private final Handler m_handler = new Handler();
    /**
     * Created and started lazily by enqueueTask and shut down in onDestroy; creation, pause,
     * cancel and shutdown all happen under m_threadMutex.
     */
    private NetlinkTaskThread m_downloadAndInstallTask = null;

    private Handler m_mobileMapsHandler;
    private Handler m_fileIoHandler;
    private HandlerThread m_mobileMapsThread;
    private HandlerThread m_fileIoThread;

    /**
     * Lock for m_downloadAndInstallTask; it is held while the task thread is joined in onDestroy,
     * so callers that need it wait until shutdown completes.
     */
    private final Object m_threadMutex = new Object();
    /**
     * Epoch milliseconds; session counts and total bytes are computed from it, and
     * addDownloadPackage moves it forward when no downloads are active.
     */
    private long m_sessionStartTime;
    /**
     * Last progress value reported by notifyDownloadProgress; notifyItemStarted and
     * notifyProgressReset set it back to 0.
     */
    private long m_currentBytesRead = 0;

    /**
     * Every add, remove and iteration synchronizes on this list itself, and observer callbacks run
     * on the caller's thread while that lock is held.
     */
    private final ArrayList<NetlinkServiceObserver> m_observers = new ArrayList<>();

    /**
     * A concurrent set, so add and remove work without the observer lock; observers and
     * getUnacknowledgedFatalPackageFails only ever receive copies.
     */
    private final Set<LabeledPackageId> m_unacknowledgedFatalPackageFails = Collections.newSetFromMap(
            new ConcurrentHashMap<LabeledPackageId, Boolean>());

    /**
     * Replaced as a whole by refreshInstalledMapTypes rather than mutated; it starts empty, so
     * isMapTypeInstalled returns false until the first refresh on the file I/O thread finishes.
     */
    private Set<ParsedMapType> m_installedMapTypes = Collections.emptySet();


    public DownloadPackage getBaseDataPackage() {
        return m_baseDataPackage;
    }

    public boolean isBaseDataInstalled() {
        // True only when the base package has been fetched and a package with the same id is
        // listed under status 3, the status code this class also uses for its installed-package
        // lists.
        return m_baseDataPackage != null && hasPackageId(m_baseDataPackage.m_pkgId, 3);
    }

    public long getCurrentBytesRead() {
        return m_currentBytesRead;
    }

    /**
     * Retrieves all download items matching a condition
     * @param dlItems output list that will be populated with matching records
     */
    public void loadDownloadItems(ArrayList<DownloadItem> dlItems){
        // Throws rather than returning an empty list, so getActiveDownloadItems also throws when
        // the database is not open.
        if (null == m_db) {
            throw new IllegalStateException("Downloads database not opened.");
        }
        m_db.loadDownloadItems(dlItems, 0, -1, null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return m_binder;
    }
    @Override
    public void onCreate() {
        ((ZendeVanApplication) getApplication()).getApplicationComponent().inject(this);
        // The service is passed twice, once as the source of session counts and once as the target
        // for foreground notifications.
        m_netlinkNotificationManager = new MapDownloadNotifier(getApplicationContext(),
                m_notificationManager,
                m_notificationSettings,
                m_activityIntents,
                m_serviceIntents,
                this, /* session status provider */
                this); /* download notifier */
        m_bForegroundService = false;
        m_observers.add(m_netlinkNotificationManager.getNetlinkServiceObserver());

        // If open throws SQLiteException the database is closed and left null; the service keeps
        // running and later calls return early or throw.
        m_db = new MapDownloadDatabase(getApplicationContext());
        try{
            m_db.open();
        } catch (SQLiteException e) {
            m_db.close();
            m_db = null;
            Timber.e(e, "Unable to open DownloadsDatabase");
        }
        // The first session starts at creation; addDownloadPackage may move this forward later.
        m_sessionStartTime = new Date().getTime();

        // resume downloads
        enqueueTask(new QueueDownloadsTask(getApplicationContext(), this, m_db));

        // Separate thread for downloading data from mobile maps service API
        m_mobileMapsThread = new HandlerThread("Map Service API");
        // The thread must be started before getLooper, which waits until the thread's looper is
        // ready.
        m_mobileMapsThread.start();
        m_mobileMapsHandler = new MobileMapsHandler(m_mobileMapsThread.getLooper());

        m_fileIoThread = new HandlerThread("Map File I/O Thread");
        m_fileIoThread.start();
        m_fileIoHandler = new Handler(m_fileIoThread.getLooper());
        // Builds the installed map-type set from the database on the file I/O thread instead of in
        // onCreate.
        m_fileIoHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshInstalledMapTypes();
            }
        });

        m_networkConnectionChangedreceiver = new NetworkConnectionChangedReceiver();
        // Listens for connectivity broadcasts; recent platform versions require runtime-registered
        // receivers to declare an exported flag.
        ContextCompat.registerReceiver(this, m_networkConnectionChangedreceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
                ContextCompat.RECEIVER_EXPORTED);

    }

    @Override
    public void onDestroy() {
        // Unregisters first, so no connectivity broadcast reaches the service while it shuts down.
        unregisterReceiver(m_networkConnectionChangedreceiver);
        boolean hadObserver;
        // Removes the notifier's own observer; any observer still left was registered by a client,
        // which is logged before the list is cleared.
        synchronized(m_observers) {
            m_observers.remove(m_netlinkNotificationManager.getNetlinkServiceObserver());
            hadObserver = !m_observers.isEmpty();
            m_observers.clear();
        }
        if (hadObserver) {
            Timber.w("Service going down while observers are still registered");
        }
        // Prevent future modifications
        m_mobileMapsThread.quit();
        // Both quit calls end their loopers without running messages still queued, so pending
        // update checks and file tasks are dropped.
        m_fileIoThread.quit();

        // Watch for file io to finish
        new Thread() {
            // Joining happens on a new thread, so onDestroy returns immediately; it waits for the
            // API and file threads, then the task thread, and only then closes the database on the
            // main thread.
            @Override
            public void run() {
                try {
                    m_mobileMapsThread.join();
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                try {
                    m_fileIoThread.join();
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                // Holding the mutex across shutdown and join keeps enqueueTask, cancelDownloads
                // and pauseDownloads from touching the thread while it winds down.
                synchronized (m_threadMutex) {
                    // Shutdown download threads
                    if (m_downloadAndInstallTask != null) {
                        m_downloadAndInstallTask.shutdown();

                        try {
                            m_downloadAndInstallTask.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Drops main-thread runnables still pending, such as inserts queued by
                // addDownloadPackage and broadcasts, so they do not run after the close posted
                // next.
                m_handler.removeCallbacksAndMessages(null);
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (m_db != null) {
                            m_db.close();
                        }
                        m_db = null;
                    }
                });

            }
        }.start();
    }


    @Override
    public void onTimeout(int startId, int fgsType) {
        // Called by the platform when the foreground service time limit for its type runs out; the
        // service stops itself in response.
        super.onTimeout(startId, fgsType);
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent arrives on a sticky restart; without an intent or a database there is
        // nothing to do, but the service still asks to be restarted.
        if(null == intent || null == m_db) {
            return START_STICKY;
        }

        // Check for wake up network
        Bundle extras = intent.getExtras();
        if(null != extras && extras.containsKey("networkChanged")) {
            int reason = extras.getInt("networkChanged");
            switch(reason) {
                case NETWORK_CHANGED:
                    // Downloads are queued again only when the task thread already exists and is
                    // idle; if no thread exists yet, a network change does nothing here.
                    if(null != m_downloadAndInstallTask && m_downloadAndInstallTask.isTaskIdle() ) {
                        enqueueTask(new QueueDownloadsTask(getApplicationContext(), this, m_db));
                    }
                    break;
                default: break;
            }
        }

        String action = intent.getAction();
        if(null != action) {
            // The install action goes through requestUpdateCheck, which cancels the download
            // notification and uses REASON_NEW_DOWNLOAD; the resume action sends
            // REASON_USER_REQUEST directly.
            if(action.equals(getString(R.string.netlinksrv_intent_action_install))) {
                this.requestUpdateCheck();
            } else if(action.equals(getString(R.string.netlinksrv_intent_action_resume))) {
                sendUpdateMessage(REASON_USER_REQUEST);
            }
        }

        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Stops the service when the user removes the app's task.
        stopSelf();
    }

    /**
     * Request a check for updated map packages
     *
     */
    public void requestUpdateCheck() {
        if(null == m_db) {
            return;
        }

        // The existing download notification is cancelled before the asynchronous check is queued.
        m_netlinkNotificationManager.cancelMapDownloadNotification();
        sendUpdateMessage(REASON_NEW_DOWNLOAD);
    }

    /**
     * Cancel the pending downloads
     * @param params List of download items or parts to be canceled
     */
    public void cancelDownloads(List<DownloadItem> params) {
        // Set once at least one non-null item has been handled, which requires the task thread to
        // exist.
        boolean canceledActive = false;

        // The database check comes before the empty check, so an unopened database throws even for
        // an empty list.
        if(null == m_db) {
            throw new IllegalStateException("Downloads database not opened.");
        }

        if(params.isEmpty()) {
            return;
        }

        // Each non-null item is cancelled in the task thread, set to status 4 and saved. When no
        // task thread exists, nothing is cancelled or changed and observers are not told.
        synchronized(m_threadMutex) {
            if(null != m_downloadAndInstallTask) {
                for (DownloadItem item : params) {
                    if (null == item) {
                        continue;
                    }

                    m_downloadAndInstallTask.cancelTasksFor(item);

                    item.m_status = 4;
                    m_db.updateDownloadItem(item);
                    canceledActive = true;
                }
            }
        }
        if(canceledActive){
            // Runs after the mutex is released; it zeroes the byte counter and calls
            // onQueueEmptied on each observer.
            notifyProgressReset();
        }
    }

    /**
     * Cancel all downloads associated with a package
     * @param pkgId ID of the parent package
     * @param version Current version of the parent package
     */
    public void cancelDownloadsForPackage(String pkgId, Integer version) {
        if(null == m_db) {
            throw new IllegalStateException("Downloads database not opened.");
        }

        // Looks up every item stored for this package id and version and cancels them in one pass.
        cancelDownloads(m_db.getDownloadItems(pkgId, version));
    }

    /**
     * Send the update check message
     *
     */
    public void sendUpdateMessage(int reason) {
        // The reason travels in arg1; MobileMapsHandler reads it and calls checkForUpdates on the
        // API thread.
        Message msg = new Message();
        msg.what = MobileMapsHandler.CHECK_UPDATED_PACKAGES;
        msg.arg1 = reason;
        m_mobileMapsHandler.sendMessage(msg);
    }

    /**
     * Runs on the API thread. Example with reason 2: bit 2 is set, so the ongoing notification may
     * be shown; bit 1 is clear, so observers receive the list directly. With reason 1, the
     * packages go to processUpdatesAsync and observers are not handed the list here.
     */
    public final void checkForUpdates(int reason) {

        if(null == m_db) {
            return;
        }

        // With no status-3 packages there is nothing to check, and observers receive an empty
        // list.
        List<LabeledPackageId> pkgIds = m_db.listPackagesWithStatus(3);
        if (pkgIds.isEmpty()) {
            Timber.d("No packages installed");
            notifyUpdatesAvailable(Collections.<DownloadPackage>emptyList());
            return;
        }

        List<MapDownloadApiModel.MapPackageUniqueIdWithVersion> apiModels = new ArrayList<>();
        for (LabeledPackageId pkgId : pkgIds) {
            apiModels.add(new MapDownloadApiModel.MapPackageTypeIdVersionBuilder()
                    .setType(pkgId.getType())
                    .setPackageId(pkgId.getPackageId())
                    .setVersion(pkgId.getPackageVersion())
                    .build());
        }

        // Any exception from the web service is logged and treated the same as a reply with no
        // updates.
        List<DownloadPackage> packages = null;
        try {
            packages = m_deploymentEnvironmentManager.getMapPackageWebService()
                .checkForUpdates(apiModels);
        } catch (Exception e) {
            Timber.e(e);
        }

        if ((packages == null) || packages.isEmpty()) {
            Timber.d("No updates available");
            notifyUpdatesAvailable(Collections.<DownloadPackage>emptyList());
            return;
        }

        Timber.d("Updates available for %s packages!", packages.size());

        // anyPackageNeedsCheck is evaluated before updateLastCheckedVersions records the returned
        // versions, so it sees the state from before this check.
        if(((reason & REASON_USER_REQUEST) == REASON_USER_REQUEST) && m_db.anyPackageNeedsCheck(packages)){
            m_netlinkNotificationManager.showOngoingNotification(packages.size());
        }

        m_db.updateLastCheckedVersions(packages);

        if((reason & REASON_NEW_DOWNLOAD) == REASON_NEW_DOWNLOAD) {
            processUpdatesAsync(packages);
            return;
        }

        notifyUpdatesAvailable(packages);

    }

    /**
     * Notify all observers of new map packages
     */
    public void notifyUpdatesAvailable(List<DownloadPackage> packages){
        // Each notify method calls its observers synchronously on whatever thread invoked it,
        // while holding the observer lock.
        synchronized(m_observers) {
            for(NetlinkServiceObserver observer : m_observers) {
                observer.onPackagesListChanged(packages);
            }
        }
    }
    /**
     * Forwards to onDownloadItemError on each observer.
     */
    public void notifyItemStatusChanged(DownloadItem item, String name){
        synchronized(m_observers) {
            for(NetlinkServiceObserver observer : m_observers) {
                observer.onDownloadItemError(item, name);
            }
        }
    }
    /**
     * Throws when the database is not open; after the observers run, the preference update time is
     * set to now.
     */
    public void notifyItemRemoved(DownloadItem item) {
        if(null == m_db) {
            throw new IllegalStateException("Downloads database not opened.");
        }
        synchronized(m_observers) {
            for(NetlinkServiceObserver observer : m_observers) {
                observer.onDownloadItemFinished(item);
            }
        }
        m_mapPreferences.setUpdateTimeNow();
    }
    public void notifyAllDownloadsUpdated() {
        synchronized (m_observers) {
            for (NetlinkServiceObserver observer : m_observers) {
                observer.onSessionUpdated();
            }
        }
    }
    /**
     * Stores the progress value before notifying, so getCurrentBytesRead matches what observers
     * were just told.
     */
    public void notifyDownloadProgress(DownloadItem item, long progressAmount, long max){
        m_currentBytesRead = progressAmount;
        synchronized(m_observers) {
            for(NetlinkServiceObserver observer : m_observers) {
                observer.onDownloadProgress(item, progressAmount, max);
            }
        }
    }
    /**
     * Forwards to onDownloadItemChanged on each observer.
     */
    public void notifyItemCompleted(DownloadItem item){
        synchronized(m_observers) {
            for(NetlinkServiceObserver observer : m_observers) {
                observer.onDownloadItemChanged(item);
            }
        }
    }
    public void notifyProgressReset() {
        m_currentBytesRead = 0;
        synchronized(m_observers) {
            for(NetlinkServiceObserver observer : m_observers) {
                observer.onQueueEmptied();
            }
        }
    }
    public void notifyDownloadStateChanged(boolean downloadStopped, int reason) {
        synchronized(m_observers) {
            for(NetlinkServiceObserver observer : m_observers) {
                observer.onConnectionStateChanged(downloadStopped, reason);
            }
        }
    }

    /**
     * Resets the byte counter for the new item and forwards to onDownloadItemRemoved on each
     * observer.
     */
    public void notifyItemStarted(DownloadItem item) {
        m_currentBytesRead = 0;
        synchronized(m_observers) {
            for(NetlinkServiceObserver observer : m_observers) {
                observer.onDownloadItemRemoved(item);
            }
        }
    }

    public void notifyPackageInstalled(LabeledPackageId pkgId) {
        synchronized(m_observers) {
            for(NetlinkServiceObserver observer : m_observers ) {
                observer.onMapPackageAdded(pkgId);
            }
        }
    }

    /**
     * After the observers run, a local broadcast is posted to the main thread and the installed
     * map-type set is rebuilt on the file I/O thread, since the installed packages may have
     * changed.
     */
    public void notifyPackageFinished(LabeledPackageId pkgId, boolean success) {
        synchronized(m_observers) {
            for(NetlinkServiceObserver observer : m_observers) {
                observer.onMapPackageCompleted(pkgId, success);
            }
        }
        broadcastDownloadChange();

        m_fileIoHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshInstalledMapTypes();
            }
        });
    }

    /**
     * Request loading of the latest base data
     */
    public void sendBaseDataCheckMessage() {
        // Asynchronous; the result becomes visible later through getBaseDataPackage once the API
        // thread has fetched it.
        m_mobileMapsHandler.sendEmptyMessage(MobileMapsHandler.CHECK_LATEST_BASE_DATA);
    }

    /**
     * Load the latest base data package from the web service, if not already loaded
     */
    public final void loadBaseDataPackage() {
        if (null == m_db) {
            return;
        }
        // The package is fetched only once; a failed fetch leaves it null, so the next message
        // tries again.
        if (m_baseDataPackage == null) {
            try {
                m_baseDataPackage = m_deploymentEnvironmentManager.getMapPackageWebService().fetchWorldPackage();
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    /**
     * Retrieve the outdated package IDs
     *
     * @return The outdated package IDs, or null if the database is not open
     */
    public List getItemList(){
        return null == m_db? null : m_db.getOutdatedPackageIds();
    }


    /**
     * Retrieve a list of all active downloads
     *
     * @return Currently active download items
     */
    public ArrayList getActiveDownloadItems() {
        // Throws through loadDownloadItems when the database is not open; statuses 0, 1 and 2
        // count as active and all others are left out.
        ArrayList itemList = new ArrayList();
        ArrayList allItems = new ArrayList();
        loadDownloadItems(allItems);

        for(Object item : allItems) {
            DownloadItem dlItem = (DownloadItem)item;

            switch(dlItem.m_status){
                case 2:
                case 1:
                case 0:
                    itemList.add(item);
                default:
                    break;
            }
        }

        return itemList;
    }

    /**
     * Gets the number of currently active downloads.
     * @return The count of items being downloaded or waiting to download.
     */
    public int getActiveDownloadCount() {
        return null == m_db? 0 : m_db.countActiveDownloads();
    }

    /**
     * Returns true only when at least one item is stored for the given identifier and every such
     * item is either downloaded or pending in the task thread; it returns false with no database
     * or when the base package's install status is 0 or 2.
     */
    public boolean checkPendingDownloads(){
        // Don't bother checking for files that we already downloaded
        if(null == m_db) {
            return false;
        }
        DownloadPackage bdPackage = getBaseDataPackage();
        if(null != bdPackage) {
            InstalledPackageIndex installedPackageIndex = InstalledPackageIndex.fromPackages(m_db.listPackagesWithStatus(3));
            int installStatus = installedPackageIndex.getInstallStatus(bdPackage.m_pkgId, bdPackage.m_version);
            switch(installStatus) {
                case 0:
                case 2:
                    return false;
            }
        }

        List<DownloadItem> pendingDownloads = new ArrayList<DownloadItem>();
        try{
            // A load failure is logged and leaves the list empty, which makes the result false.
            m_db.loadDownloadItems(pendingDownloads, 0, -1, "{520D15F7-D6F8-48EB-AA4E-695CE012667A}");
        } catch(Exception e) {
            Timber.e(e, "Unable to retrieve download items from database");
        }

        // An empty type is passed to isDownloaded when the base package has not been fetched.
        String basePackageType = null == bdPackage? "" : bdPackage.m_type;
        boolean nonePendingOrMissing = pendingDownloads.isEmpty() ? false: true;

        // Example: with two items, where one is downloaded and the other is neither downloaded nor
        // pending, the second clears the flag and the result is false.
        for(DownloadItem download: pendingDownloads) {
            if(!download.isDownloaded(this, basePackageType)
                    && !this.m_downloadAndInstallTask.hasPendingDownload(download)) {
                nonePendingOrMissing = false;
            }
        }

        return nonePendingOrMissing;
    }

    public boolean isMapTypeInstalled(ParsedMapType mapType) {
        return m_installedMapTypes.contains(mapType);
    }

    /**
     * The public form checks status 2; isBaseDataInstalled uses the private form with status 3.
     */
    public boolean hasPackageId(String packageId) {
        return hasPackageId(packageId, 2);
    }

    /**
     * A linear scan that compares only the package id, so any type or version with the same id
     * matches.
     */
    private boolean hasPackageId(String packageId, int status) {
        if(null == m_db) {
            return false;
        }

        List<LabeledPackageId> installedPackages =
                m_db.listPackagesWithStatus(status);

        for(LabeledPackageId existingPackageId: installedPackages) {
            if(packageId.equals(existingPackageId.getPackageId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a copy, so callers can iterate it while failures are added or removed.
     */
    public List<LabeledPackageId> getUnacknowledgedFatalPackageFails() {
        return new ArrayList<LabeledPackageId>(m_unacknowledgedFatalPackageFails);
    }

    /**
     * True only when the task thread exists and reports that it is paused.
     */
    public boolean isInstallTaskRunning() {
        synchronized (this.m_threadMutex) {
            if (null == this.m_downloadAndInstallTask) {
                return false;
            }
            return this.m_downloadAndInstallTask.isPaused();
        }
    }

    @Override
    public DownloadCounts getSessionStatus() {
        return null == m_db? DownloadCounts.EMPTY : m_db.computeDownloadCounts(m_sessionStartTime);
    }

    /**
     * If the thread is paused it is unpaused with reason 1, which notifies observers; if the
     * thread is idle, pending downloads are queued again from the database.
     */
    public void resumeDownloads() {
        if (isInstallTaskRunning()) {
            pauseDownloads(false, 1);
        }

        if (null != m_downloadAndInstallTask && m_downloadAndInstallTask.isTaskIdle()) {
            enqueueTask(new QueueDownloadsTask(getApplicationContext(), this, m_db));
        }
    }

    /**
     * The pause flag changes under the mutex, and observers are told only after the mutex has been
     * released.
     */
    public void pauseDownloads(boolean shouldPause, int reason) {
        synchronized(m_threadMutex) {
            if(null != m_downloadAndInstallTask) {
                m_downloadAndInstallTask.setPaused(shouldPause);
            }
        }

        notifyDownloadStateChanged(shouldPause, reason);
    }

    /**
     * Posted to the main thread; LocalBroadcastManager delivers only within this process.
     */
    public void broadcastDownloadChange() {
        // Broadcast download complete event
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                Intent broadcastIntent = new Intent(getString(R.string.netlinkservice_intent_action_download));
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);
            }
        });
    }

    @Override
    public long getTotalBytes() {
        return null == m_db ? 0L : m_db.getSizeActiveSince(m_sessionStartTime);
    }

    @Override
    public long getRemainingBytes() {
        return null == m_db ? 0L : m_db.getActiveDownloadSize();
    }

    /**
     * The contains check uses equals, so registering the same observer twice keeps a single entry.
     */
    public void addObserver(NetlinkServiceObserver observer) {
        synchronized(m_observers) {
            if (!m_observers.contains(observer)) {
                m_observers.add(observer);
            }
        }
    }

    /**
     * Observers are notified even when pkgId was already in the set, and each receives a fresh
     * snapshot.
     */
    public void addFatalPackageFail(LabeledPackageId pkgId) {
        m_unacknowledgedFatalPackageFails.add(pkgId);
        synchronized(m_observers) {
            for(NetlinkServiceObserver observer : m_observers) {
                observer.onDownloadCountChanged(
                        new ArrayList<LabeledPackageId>(m_unacknowledgedFatalPackageFails));
            }
        }
    }

    public void removeObserver(NetlinkServiceObserver observer) {
        synchronized(m_observers) {
            m_observers.remove(observer);
        }
    }

    /**
     * Removes the acknowledged failures, then sends each observer a snapshot of the failures that
     * remain.
     */
    public void removeFatalPackageFails(Collection<LabeledPackageId> reportedErrors) {
        m_unacknowledgedFatalPackageFails.removeAll(reportedErrors);
        synchronized(m_observers) {
            for(NetlinkServiceObserver observer : m_observers) {
                observer.onDownloadCountChanged(
                        new ArrayList<LabeledPackageId>(m_unacknowledgedFatalPackageFails));
            }
        }

    }

    @Override
    public void clearNotification () {
        if(m_bForegroundService) {
            m_bForegroundService = false;
            stopForeground(true);
        }
    }

    /**
     * Starts the task thread on first use. Off mobile data, each enqueue also unpauses the thread
     * with reason 1, which notifies observers while the reentrant mutex is still held; on mobile
     * data the pause state is left as it is.
     */
    public void enqueueTask (NetlinkTask task) {
        synchronized(m_threadMutex) {
            if(m_downloadAndInstallTask == null) {
                m_downloadAndInstallTask = new NetlinkTaskThread();
                m_downloadAndInstallTask.start();
            }
            m_downloadAndInstallTask.enqueue(task);
            if(!ExploreNetworkReachability.isOnMobileData(getApplicationContext())) {
                pauseDownloads(false, 1);
            }
        }
        // Observers get onSessionUpdated for finalizer tasks, after the mutex has been released.
        if (task instanceof MapPackageFinalizer) {
            notifyAllDownloadsUpdated();
        }
    }

    @Override
    public void showNotification(Notification notification) {
        if(!m_bForegroundService) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Android Q on, the foreground type must be given; id 6 is the same id used
                // by notify below, so later calls replace this notification.
                startForeground(6, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(6, notification);
            }
            m_bForegroundService = true;
        } else {
            m_notificationManager.notify(6, notification);
        }
    }

    /**
     * Sleeps for 3 seconds on the calling thread, then queues the task again, followed by a new
     * finalizer.
     */
    public void retryDownloadItem(DownloadTask task) {
        try {
            // Wait a few seconds between each retry
            Thread.sleep(3000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        enqueueTask(task);
        enqueueTask(new MapPackageFinalizer(getApplicationContext(), this, m_db));
    }

    /**
     * Records the sync time right away; the broadcast carrying the package list to keep is sent
     * later from the main thread.
     */
    public void broadcastPackagesChanged(final String[] keepPackageList){
        m_mapPreferences.setSyncTimeNow();
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                Intent broadcastIntent = new Intent(getString(R.string.netlinkservice_intent_action_reinitialize));
                broadcastIntent.putExtra(getString(R.string.netlinkservice_intent_param_keep_packages), keepPackageList);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);
            }
        });
    }

    /**
     * Process the given download packages on the file I/O thread
     */
    public void processUpdatesAsync(final List<DownloadPackage> downloadPackages) {

        // Package processing runs on the file I/O thread, so the API thread is free for the next
        // message.
        m_fileIoHandler.post(new Runnable() {
            @Override
            public void run() {
                processPackagesInBackground(downloadPackages);
            }
        });
    }

    /**
     * First pass: if any package is DAE_2016, every installed DAE_2015 package is deleted with its
     * files, and the break ensures this happens at most once. Second pass: every non-null package
     * is added. Last, the installed map-type set is rebuilt.
     */
    public final void processPackagesInBackground(List<DownloadPackage> packages) {
        for (DownloadPackage downloadPackage : packages) {
            if (downloadPackage != null) {
                if (ParsedMapType.DAE_2016.equals(downloadPackage.m_parsedMapType)) {
                    // Downloaded new package in DAE_2016

                    // Delete 2015 packages from storage and db
                    Collection<LabeledPackageId> deletedPackages = Predicates.filterCollection(m_db.listPackagesWithStatus(3), new Predicate<LabeledPackageId>() {
                        @Override
                        public boolean apply(LabeledPackageId input) {
                            ParsedMapType mapType = m_mapTypeParser.parse(input.getType());
                            return ParsedMapType.DAE_2015.equals(mapType);
                        }
                    });

                    // Copies the filtered collection because deletePackages takes a List; true
                    // also removes the files behind the deleted rows.
                    deletePackages(new ArrayList<LabeledPackageId>(deletedPackages), true);
                    break;
                }
            }
        }

        for (DownloadPackage downloadPackage : packages) {
            if (downloadPackage != null) {
                addDownloadPackage(downloadPackage);
            }
        }

        refreshInstalledMapTypes();
    }

    /**
     * Throws when the database is not open; the duplicate check runs on the calling thread, while
     * the database writes are posted to the main thread.
     */
    public final void addDownloadPackage(final DownloadPackage dlPackage) {

        if (null == this.m_db) {
            throw new IllegalStateException("Downloads database not opened.");
        }
        final List<DownloadItem> existingItems = m_db.getDownloadItems(dlPackage.m_pkgId, dlPackage.m_version);

        // Avoid downloading repeat items
        if (!existingItems.isEmpty()) {
            boolean pendingDownload = true;
            for (DownloadItem item : dlPackage.m_items) {
                if (containsMatchingItem(item, dlPackage.m_type, existingItems)
                        || m_downloadAndInstallTask.hasPendingDownload(item)) {
                    continue;
                }
                pendingDownload = false;
                break;
            }
            if (pendingDownload) {
                return;
            }
        }

        // Inside the posted runnable, the session start is reset when nothing is active, before
        // the items are saved, so this package's counts are measured from now.
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getActiveDownloadCount() == 0) {
                        m_sessionStartTime = new Date().getTime();
                    }
                    m_db.addPackage(dlPackage);
                    // Items saved with status 1 are returned for queuing. Already covered items
                    // are skipped, status 5 items get a finish time one second after the session
                    // start and are not queued, and status 4 items are set back to 1 and queued.
                    List<DownloadItem> packageItems = m_db.saveDownloadItems(dlPackage.m_items, 1);
                    for (DownloadItem dlItem : packageItems) {
                        if (containsMatchingItem(dlItem, dlPackage.m_type, existingItems)
                                || m_downloadAndInstallTask.hasPendingDownload(dlItem)) {
                            continue;
                        }
                        if (5 == dlItem.m_status) {
                            dlItem.m_dateFinished = new Date(m_sessionStartTime + 1000);
                            m_db.updateDownloadItem(dlItem);
                            continue;
                        } else if (4 == dlItem.m_status) {
                            dlItem.m_status = 1;
                            m_db.updateDownloadItem(dlItem);
                        }
                        DownloadTask dlTask = new DownloadTask(getApplicationContext(), NetlinkService.this, m_db, dlItem);
                        enqueueTask(dlTask);
                    }

                    // The finalizer is enqueued after this package's download tasks.
                    MapPackageFinalizer task = new MapPackageFinalizer(getApplicationContext(), NetlinkService.this, m_db);
                    enqueueTask(task);

                } catch (Exception e) {
                    Timber.e(e, "Unable to add new download package to database");
                }
            }
        });
    }

    /**
     * Returns false when no map path is available; otherwise it returns whatever
     * MapStorageUtils.deleteRecursively reports for the file under the temp maps subdirectory.
     */
    public boolean hasMapFile(String path) {
        String installPath = MapStorageUtils.getMapPath(this, MapStorageUtils.getTempMapsSubdir());
        if(installPath == null) return false;
        File file = new File(installPath + File.separator + path);
        return MapStorageUtils.deleteRecursively(file);
    }

    public void deletePackages(List<LabeledPackageId> staleAssetPackages, boolean deleteFiles) {
        Timber.d("Deleting packages %s", staleAssetPackages);
        // The database rows are removed first, and the paths it returns are deleted afterwards
        // only when deleteFiles is true; each failure is logged and the loop goes on.
        List<String> refreshPaths = m_db.deletePackagesAndGetPaths(staleAssetPackages);
        if(deleteFiles) {
            for(String refreshPath : refreshPaths) {
                try {
                    File file = new File(refreshPath);
                    if (!file.delete()) {
                        Timber.e("Unable to delete file %s", refreshPath);
                    }
                } catch (Exception e) {
                    Timber.e(e, "Unable to delete file %s", refreshPath);
                }
            }
        }
    }

    /**
     * Only the first stored item with the same name decides the result: true when its status is
     * not 4, its local path is non-empty and the incoming item reports downloaded for the type. No
     * match gives false.
     */
    public final boolean containsMatchingItem(DownloadItem item, String type, List<DownloadItem> dbItems) {
        for(DownloadItem dbItem : dbItems) {
            if(!dbItem.m_name.equals(item.m_name)) continue;
            return (dbItem.m_status != 4 && !dbItem.m_localpath.equals("")) && item.isDownloaded(this, type);
        }
        return false;
    }

    /**
     * Builds a new set from the status-3 packages and swaps it in with a single assignment, so
     * readers see either the old set or the complete new one.
     */
    public void refreshInstalledMapTypes() {
        if(null == m_db) {
            return;
        }

        Set<ParsedMapType> installedMapTypes = new HashSet<ParsedMapType>();
        List<LabeledPackageId> installedPackages =
                m_db.listPackagesWithStatus(3);
        for(LabeledPackageId installed: installedPackages) {
            installedMapTypes.add(m_mapTypeParser.parse(installed.getType()));
        }

        m_installedMapTypes = installedMapTypes;
    }
}
