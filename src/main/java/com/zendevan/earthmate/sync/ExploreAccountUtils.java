/*
 * Groups sync helpers: a check for which numeric sync error codes count as recoverable, an updater
 * that stores a user's features and devices and writes the system account info, and a cleaner that
 * wipes locally synced data. AccountInfoUpdater works in a fixed order: it builds the sync status,
 * saves features and devices under the login, resolves the standalone IMEI, picks the assigned
 * IMEI, renames the account if the login changed, and then builds and saves the account info. Most
 * of SyncDataCleaner's helpers open a database, delete from it and release or close it in a
 * finally block.
 */
package com.zendevan.earthmate.sync;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;

import androidx.core.content.ContextCompat;

import app.account.sync.AccountFeatureStore;
import app.account.sync.DeviceStore;
import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.components.login.EarthmateSystemAccountProvider;
import com.zendevan.components.login.ExploreAccountInfo;
import com.zendevan.components.map.SubscriptionSyncService;
import com.zendevan.components.tracks.MobileTrackManager;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.datacore.routes.PlannedRoute;
import com.zendevan.datacore.routes.RoutesDatabase;
import com.zendevan.datacore.waypoints.WaypointsDatabase;
import com.zendevan.datacore.web.DeviceRow;
import com.zendevan.datacore.weather.WeatherQueries;
import com.zendevan.earthmate.SubscriptionSettings;
import com.zendevan.earthmate.sync.models.UserInfo;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.inreachcore.ITrackManager;
import com.zendevan.libcore.NumberParser;
import com.zendevan.libcore.ObjectEquality;
import com.zendevan.sensorcore.iridium.IridiumTrackManager;
import timber.log.Timber;

import java.util.ArrayList;

public abstract class ExploreAccountUtils {
    static final String LOG_TAG = "ExploreAccountUtils";

    public static final String KEY_RESULT_SYNC_ERROR = "SYNC_ERROR";

    /**
     * Returns true only for codes 5 through 9 and 11 through 13; for example, 10 or 14 gives false
     * and 12 gives true.
     */
    public static boolean isRecoverableSyncError(int errorCode) {
        return errorCode == 5 || errorCode == 6 || errorCode == 7 || errorCode == 8 || errorCode == 9
                || errorCode == 11 || errorCode == 12 || errorCode == 13;
    }

    public static class AccountInfoUpdater {
        private final EarthmateSystemAccountProvider m_systemAccountProvider;
        private final ExploreStandaloneIdentityGenerator m_exploreStandaloneIdentityGenerator;
        private final AccountFeatureStore m_featureManager;
        private final DeviceStore m_exploreDeviceManager;
        private final ExploreSyncStatusBuilder m_featuresFactory;

        public AccountInfoUpdater(
                EarthmateSystemAccountProvider systemAccountProvider,
                ExploreStandaloneIdentityGenerator exploreStandaloneIdentityGenerator,
                AccountFeatureStore featureManager,
                DeviceStore deviceManager,
                ExploreSyncStatusBuilder featuresFactory) {
            m_systemAccountProvider = systemAccountProvider;
            m_exploreStandaloneIdentityGenerator = exploreStandaloneIdentityGenerator;
            m_featureManager = featureManager;
            m_featuresFactory = featuresFactory;
            m_exploreDeviceManager = deviceManager;
        }

        /**
         * Stores the user's features and devices, then fills accountInfoBuilder and hands the
         * built info to the system account provider. assignedImei and previousLogin may be null,
         * and a null activator skips activation.
         */
        public void updateAccountInfo(
                UserInfo userInfo,
                ExploreAccountInfo.Builder accountInfoBuilder,
                Activator activator,
                Long assignedImei,
                String previousLogin) {

            // The sync status is computed from the same feature rows before they are stored, and
            // only its syncing flag is used, inside resolveStandaloneImei.
            ExploreSyncStatus exploreSyncStatus = m_featuresFactory.createSyncStatus(userInfo.featureRows());
            m_featureManager.setFeatures(userInfo.login(), userInfo.featureRows());
            m_exploreDeviceManager.setDevices(userInfo.login(), userInfo.deviceRows());
            m_exploreDeviceManager.setActivatedDevices(userInfo.login(), userInfo.activatedDeviceRows());

            // The identity generator supplies the device name that both the existing-IMEI lookup
            // and the activator receive.
            Long standAloneImei = resolveStandaloneImei(userInfo, activator, exploreSyncStatus, m_exploreStandaloneIdentityGenerator.getIdentity());

            // The caller's assignedImei is kept only if some device row carries the same IMEI. For
            // example, with rows 111 and 222 and assignedImei 222 it stays 222, while 333 falls
            // back to userInfo.assignedDeviceImei().
            boolean assignedImeiFound = false;
            for (DeviceRow deviceRow : userInfo.deviceRows()) {
                if (ObjectEquality.equalsNullSafe(deviceRow.getImei(), assignedImei)) {
                    assignedImeiFound = true;
                }
            }


            // The rename runs before setAccountInfo and only when a previous login exists and
            // differs from the new one; a null previousLogin or an unchanged login skips it.
            if (previousLogin != null && !previousLogin.equals(userInfo.login())) {
                m_systemAccountProvider.renameAccount(previousLogin, userInfo.login());
            }

            accountInfoBuilder.setUserFullName(userInfo.displayName());
            accountInfoBuilder.setStandAloneImei((standAloneImei));
            accountInfoBuilder.setAssignedImei(assignedImeiFound ? assignedImei :  userInfo.assignedDeviceImei());
            accountInfoBuilder.setDeviceType(userInfo.assignedDeviceType());
            final ExploreAccountInfo accountInfo = accountInfoBuilder.build();
            m_systemAccountProvider.setAccountInfo(accountInfo);
        }

        /**
         * Returns null when not syncing and no activator is given. Otherwise the existing IMEI
         * found for standaloneDeviceName wins, and the activator's result is parsed as a Long only
         * when that lookup is skipped or returns null.
         */
        public final Long resolveStandaloneImei(UserInfo userInfo, Activator activator, ExploreSyncStatus exploreSyncStatus, String standaloneDeviceName) {
            Long standAloneImei = null;
            if (exploreSyncStatus.isSyncing()) {
                standAloneImei = userInfo.existingImeiForStandaloneIdentity(standaloneDeviceName);
            }
            if (standAloneImei == null && activator != null)
                standAloneImei = NumberParser.tryParseLong(activator.activate(standaloneDeviceName));

            return standAloneImei;
        }
    }

    public static class SyncDataCleaner {
        private final Context m_context;
        private final SyncTimestamps m_lastWebSyncSettings;
        private final SubscriptionSettings m_subscriptionSettings;
        private final SubscriptionSyncService m_mapInitializationAndDeletionManager;
        private final ServiceIntentFactory m_serviceIntents;

        public SyncDataCleaner(
                Context context,
                SyncTimestamps lastWebSyncSettings,
                SubscriptionSettings subscriptionSettings,
                SubscriptionSyncService mapInitializationAndDeletionManager,
                ServiceIntentFactory serviceIntents
        ) {
            m_context = context;
            m_lastWebSyncSettings = lastWebSyncSettings;
            m_subscriptionSettings = subscriptionSettings;
            m_mapInitializationAndDeletionManager = mapInitializationAndDeletionManager;
            m_serviceIntents = serviceIntents;
        }

        /**
         * Always resets the hunt flag, hunt downloads, sync tracking, source-0 canned messages and
         * synced messages. It either clears waypoints and routes or only resets their web sync
         * time. With keepMobileData false it also runs the same four steps as clearUserData, in
         * the same order: tracks, weather data, a weather sync and every message.
         */
        public void clearAllSyncData(boolean keepMobileData) {
            Timber.d(String.format("Clearing all sync data. KeepInReachData %b", keepMobileData));
            m_subscriptionSettings.setHuntDidExpire(false);
            m_mapInitializationAndDeletionManager.deleteHuntDownloadItems();
            m_lastWebSyncSettings.clearSyncTracking();
            resetMessages(m_context);
            clearWaypoints(m_context, keepMobileData);
            clearRoutes(m_context, keepMobileData);
            clearMessages(m_context);
            if (!keepMobileData) {
                clearTracks(m_context);
            }
            if (!keepMobileData) {
                WeatherQueries.clearAllData(m_context);
            }
            if (!keepMobileData) {
                InReachManager.getInstance().syncWeather();
            }
            if (!keepMobileData) {
                deleteMessages(m_context);
            }
        }

        /**
         * The weather sync is requested only after the weather tables are cleared.
         */
        public void clearUserData() {
            clearTracks(m_context);
            WeatherQueries.clearAllData(m_context);
            InReachManager.getInstance().syncWeather();
            deleteMessages(m_context);
        }

        /**
         * An SQLiteException while opening leaves messageDb null, so the method does nothing. An
         * error from the delete itself still propagates, but release runs first in the finally
         * block. deleteMessages and resetMessages follow the same pattern with a different delete.
         */
        public final void clearMessages(Context context) {
            MessagesDatabase messageDb = null;
            try {
                messageDb = MessagesDatabase.openInstance(context);
            } catch (SQLiteException e) {
            }
            if (messageDb != null) {
                try {
                    messageDb.deleteSyncedData();
                }
                finally {
                    messageDb.release();
                }
            }
        }

        public final void deleteMessages(Context context) {
            MessagesDatabase messageDb = null;
            try {
                messageDb = MessagesDatabase.openInstance(context);
            } catch (SQLiteException e) {
            }
            if (messageDb != null) {
                try {
                    messageDb.deleteAllData();
                }
                finally {
                    messageDb.release();
                }
            }
        }

        public final void resetMessages(Context context) {
            MessagesDatabase messageDb = null;
            try {
                messageDb = MessagesDatabase.openInstance(context);
            } catch (SQLiteException e) {
            }
            if (messageDb != null) {
                try {
                    messageDb.deleteCannedMessagesBySource(0);
                }
                finally {
                    messageDb.release();
                }
            }
        }

        /**
         * The track of every planned route is deleted from both track managers only when
         * keepMobileData is false and the route rows are cleared. Any exception is printed
         * and swallowed, and the database is still closed.
         */
        public final void clearRoutes(Context context, boolean keepMobileData) {
            ITrackManager mobileTrackManager = MobileTrackManager.getInstance(context);
            IridiumTrackManager iridiumTrackManager = IridiumTrackManager.getInstance(context);
            RoutesDatabase routesDatabase = null;
            try {
                routesDatabase = RoutesDatabase.getInstance(context);
                // Track ids come from the route rows, so tracks are deleted before clearAll
                // removes those rows; with keepMobileData the empty list makes the loop do
                // nothing.
                ArrayList<PlannedRoute> r = keepMobileData ? new ArrayList<PlannedRoute>() : routesDatabase.getAll();
                for (PlannedRoute plannedRoute : r) {
                    if (mobileTrackManager != null) {
                        mobileTrackManager.deleteTrack(plannedRoute.getTrackId());
                    }
                    if (iridiumTrackManager != null) {
                        iridiumTrackManager.deleteTrack(plannedRoute.getTrackId());
                    }
                }
                // Keeping data resets only the web sync time and leaves the web update time;
                // clearing resets both after removing every row.
                if (keepMobileData) {
                    routesDatabase.setWebSyncTime(null);
                } else {
                    routesDatabase.clearAll();
                    routesDatabase.setWebSyncTime(null);
                    routesDatabase.setWebUpdateTime(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (routesDatabase != null) {
                    routesDatabase.close();
                }
            }
        }

        /**
         * The stop-and-clear service starts only when both coarse and fine location permissions
         * are granted. The Iridium track with id 0 is deleted in every case, even when a
         * permission is missing or starting the service throws.
         */
        public final void clearTracks(Context context) {
            IridiumTrackManager iridiumTrackManager = IridiumTrackManager.getInstance(context);
            try {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    ContextCompat.startForegroundService(context, m_serviceIntents.createStopAndClearTrackIntent());
                }
            } catch (IllegalStateException e) {
                Timber.e(e);
            } catch (Exception e) {
                Timber.e(e);
            }
            if (iridiumTrackManager != null) {
                iridiumTrackManager.deleteTrack(0);
            }
        }

        /**
         * With keepMobileData only the web sync time is reset; otherwise every waypoint row is
         * deleted. Any exception is printed and swallowed, and the database is closed whenever it
         * was obtained.
         */
        public final void clearWaypoints(Context context, boolean keepMobileData) {
            WaypointsDatabase waypointsDatabase = null;
            try {
                waypointsDatabase = WaypointsDatabase.getInstance(context);
                if (keepMobileData) {
                    waypointsDatabase.setWebSyncTime(null);
                } else {
                    waypointsDatabase.deleteAll();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (waypointsDatabase != null) {
                    waypointsDatabase.close();
                }
            }
        }
    }
}
