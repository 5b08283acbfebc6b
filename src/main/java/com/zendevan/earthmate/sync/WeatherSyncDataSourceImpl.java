/*
 * Implements the device-side weather sync callbacks by reading and writing the local weather
 * database through WeatherQueries and translating records with WeatherSyncMapper.
 * getTimeOfLastWeatherSync opens a sync: it creates the WeatherSyncStatusWriter held in
 * m_recordSink and rebuilds m_locallyReadReqUuids, the forecast request UUIDs that
 * getKeysForForecastsMarkedAsRead reports back. The other callbacks record their own timestamps in
 * that writer only when it exists, so status is written only after getTimeOfLastWeatherSync has
 * run. Forecast and location upserts, read marks and deletions change the database and prune the
 * UUID list where needed. Forecast changes are also broadcast to WeatherServiceBroadcastReceiver.
 */
package com.zendevan.earthmate.sync;

import android.content.Context;
import android.content.Intent;

import com.zendevan.appcore.UserTypeChecks;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.weather.WeatherServiceBroadcastReceiver;
import com.zendevan.datacore.weather.ForecastRequest;
import com.zendevan.datacore.weather.LocationInfo;
import com.zendevan.datacore.weather.WeatherQueries;
import com.zendevan.datacore.weather.WeatherSyncStatusWriter;
import com.zendevan.datacore.weather.WritableBasicPremRecord;
import com.zendevan.datacore.weather.WritableForecastRecord;
import com.zendevan.datacore.weather.WritableMarineRecord;
import com.zendevan.datacore.weather.WritableWeatherRecord;
import com.zendevan.device.DeviceConfiguration;
import com.zendevan.earthmate.R;
import com.zendevan.inreachcore.SyncWeatherForecast;
import com.zendevan.inreachcore.SyncWeatherForecastDetailBasicPrem;
import com.zendevan.inreachcore.SyncWeatherForecastDetailMarine;
import com.zendevan.inreachcore.SyncWeatherLocation;
import com.zendevan.inreachcore.WeatherSyncDataSource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import timber.log.Timber;

public class WeatherSyncDataSourceImpl implements WeatherSyncDataSource {
    private final Context m_appContext;
    private DeviceConfigurationRepository m_deviceConfigurationManager;
    private final LogInManager m_logInManager;

    /**
     * Forecast request UUIDs read in the app since the last sync, as loaded in
     * getTimeOfLastWeatherSync. Entries are dropped once the device side supersedes them or they
     * are marked read. Because this is a List, remove takes out only the first matching entry.
     */
    private final List<UUID> m_locallyReadReqUuids = new ArrayList<UUID>();

    /**
     * Null until getTimeOfLastWeatherSync runs, and replaced with a new writer on each call to it.
     * Every other use checks for null first.
     */
    private WeatherSyncStatusWriter m_recordSink;

    public WeatherSyncDataSourceImpl(Context appContext, DeviceConfigurationRepository deviceConfigurationManager, LogInManager loginManager) {
        Timber.i("Constructed");
        m_appContext = appContext;
        m_deviceConfigurationManager = deviceConfigurationManager;
        m_logInManager = loginManager;
    }

    /**
     * Short-circuits: a null login status returns false before isSignedIn or the active-user check
     * runs.
     */
    public final boolean isUserSignedIn() {
        return m_logInManager.getLoggedInStatus() != null
                && m_logInManager.getLoggedInStatus().isSignedIn()
                && UserTypeChecks.INSTANCE.isActiveUser(m_appContext);
    }

    @Override
    public void addWeatherForecastDetailBasicPrem(SyncWeatherForecastDetailBasicPrem basicPremDetail) {
        // Upserts one basic/premium detail row keyed by forecast UUID and detail time. A null
        // detail is ignored. A null detail date is looked up as time 0, which matches the 0 the
        // mapper stores.
        if (null != basicPremDetail) {
            Timber.i("addWeatherForecastDetailBasicPrem: %s, %d, %s", basicPremDetail.getForecastUUID(), basicPremDetail.getForecastType(), basicPremDetail.getDetailDate());
            long dateTime = basicPremDetail.getDetailDate() == null ? 0 : basicPremDetail.getDetailDate().getTime();
            WritableWeatherRecord record = WeatherQueries.getBasicPremForecast(m_appContext, basicPremDetail.getForecastUUID().toString(), dateTime);
            if (null == record) {
                record = WeatherQueries.createBasicPremForecast();
                WeatherSyncMapper.copyBasicPremDetailToRecord(basicPremDetail, record);
                WeatherQueries.insertBasicPremForecast(m_appContext, record);
            } else {
                WeatherSyncMapper.copyBasicPremDetailToRecord(basicPremDetail, record);
                WeatherQueries.updateBasicPremForecast(m_appContext, record);
            }
        }
    }

    @Override
    public void addWeatherForecastDetailMarine(SyncWeatherForecastDetailMarine marineDetail) {
        // Same upsert as the basic/premium detail, but against the marine records. It looks up by
        // forecast UUID and detail time (0 when the date is null), then copies the fields and
        // inserts or updates.
        if (null != marineDetail) {
            Timber.i("addWeatherForecastDetailMarine: %s, %d, %s", marineDetail.getForecastUUID(), marineDetail.getForecastType(), marineDetail.getDetailDate());
            long dateTime = marineDetail.getDetailDate() == null ? 0 : marineDetail.getDetailDate().getTime();
            WritableMarineRecord record = WeatherQueries.getMarineForecast(m_appContext, marineDetail.getForecastUUID().toString(), dateTime);
            if (null == record) {
                record = WeatherQueries.createMarineForecast();
                WeatherSyncMapper.copyMarineDetailToRecord(marineDetail, record);
                WeatherQueries.insertMarineForecast(m_appContext, record);
            } else {
                WeatherSyncMapper.copyMarineDetailToRecord(marineDetail, record);
                WeatherQueries.updateMarineForecast(m_appContext, record);
            }
        }
    }

    /**
     * setClass makes the broadcast explicit, so it goes to WeatherServiceBroadcastReceiver under
     * the action named by the el_weather_sync_service_updated string.
     */
    public final void notifyWeatherServiceChanged() {
        Intent weatherBroadcast = new Intent(m_appContext.getString(R.string.el_weather_sync_service_updated));
        weatherBroadcast.setClass(m_appContext, WeatherServiceBroadcastReceiver.class);
        m_appContext.sendBroadcast(weatherBroadcast);
    }

    @Override
    public void close() {
        Timber.i("close");
    }

    @Override
    public void completedInboundWeatherSync(Date syncTime) {
        Timber.i("completedInboundWeatherSync: %s", syncTime);
        // When a status writer exists, this records the local completion time, the caller's sync
        // time, and the current device's IMEI and firmware version. syncTime must be non-null on
        // this path.
        if (null != m_recordSink) {
            m_recordSink.setInboundSyncCompleted(new Date().getTime());
            m_recordSink.setSyncTime(syncTime.getTime());
            DeviceConfiguration config = m_deviceConfigurationManager.getCurrentConfiguration();
            m_recordSink.setImeiAndVersion(config.imei(), config.majorFirmwareVersion(), config.minorFirmwareVersion(), config.firmwareWatermark());
        }
        // Runs whether or not a status writer exists, pruning outdated requests once inbound data
        // is in.
        WeatherQueries.deleteOutdatedRequestsForLocations(m_appContext);
    }

    @Override
    public void completedOutboundWeatherSync() {
        Timber.i("completedOutboundWeatherSync");
        if (null != m_recordSink) {
            m_recordSink.setOutboundSyncCompleted(new Date().getTime());
        }
    }

    @Override
    public void createOrUpdateWeatherForecast(SyncWeatherForecast forecast) {
        Timber.i("createOrUpdateWeatherForecast: %s (location UUID: %s)", forecast.getForecastUUID(), forecast.getLocationUUID());
        ForecastRequest req = WeatherQueries.getRequestByUuid(m_appContext, forecast.getForecastUUID());
        // Builds a fresh record from the incoming forecast instead of editing the stored one. The
        // branch below then decides which fields the stored request keeps.
        WritableForecastRecord record = WeatherQueries.createRequest();
        WeatherSyncMapper.copyForecastToRecord(forecast, record);
        if (req == null) {
            WeatherQueries.insertRequest(m_appContext, record);
        } else {
            // Carries the stored request's row id over through setEndTime before the update.
            record.setEndTime(req.getReqRowId());
            // Device data wins when its modified time is later or its status differs, and the UUID
            // is then dropped from the locally-read list so it is no longer reported back as read.
            // Otherwise the stored modified time, read status and alert flag are kept. For
            // example, an incoming time of 1000 against a stored 1000 with equal status keeps the
            // app's read mark.
            if (record.getModifiedTime() > req.getModifiedTime() || record.getReqStatus() != req.getReqStatus()) {
                m_locallyReadReqUuids.remove(forecast.getForecastUUID());
            } else {
                record.setTimestamp(req.getModifiedTime());
                record.setFlagged(req.getReadStatus());
                record.setEnabled(req.getShowAlert());
            }
            WeatherQueries.updateRequest(m_appContext, record);
        }
        // Broadcasts after both an insert and an update.
        notifyWeatherServiceChanged();
    }

    @Override
    public void createOrUpdateWeatherLocation(SyncWeatherLocation location) {
        Timber.i("createOrUpdateWeatherLocation: %s, %s", location.getUUID(), location.getName());
        WritableBasicPremRecord record = WeatherQueries.getLocationByUuid(m_appContext, location.getUUID());
        if (null == record) {
            // new locations get premium and marine forecasts on model 6 devices or for signed-in users
            boolean isDetailAllowed = m_deviceConfigurationManager.getCurrentConfiguration().model() == 6 || isUserSignedIn();
            record = WeatherQueries.createLocation();
            WeatherSyncMapper.copyLocationToRecord(location, record, isDetailAllowed);
            WeatherQueries.insertLocation(m_appContext, record);
        } else {
            // Updates pass false, so an existing location's premium and marine flags follow only
            // the incoming forecast type flags. For example, flags 1 on a model 6 device give
            // premium and marine off on update, but on for a new location.
            WeatherSyncMapper.copyLocationToRecord(location, record, false);
            WeatherQueries.updateLocation(m_appContext, record);
        }
    }

    @Override
    public void deleteWeatherLocations(UUID[] deletedWeatherLocations) {
        // Builds a log line of the count followed by the UUIDs, for example "2; A, B" for two
        // entries, or "(null)" when no array is passed.
        String locationString;
        if (deletedWeatherLocations != null) {
            locationString = Integer.toString(deletedWeatherLocations.length) + "; ";
            for (int a = 0; a < deletedWeatherLocations.length; a++) {
                if (a > 0) {
                    locationString += ", ";
                }
                locationString += deletedWeatherLocations[a].toString();
            }
        } else {
            locationString = "(null)";
        }
        Timber.i("deleteWeatherLocations: %s", locationString);

        if (null != deletedWeatherLocations) {
            for (UUID deletedWeatherLocation : deletedWeatherLocations) {
                // removeDeletedLocation runs only when deleteLocation returns true for that UUID.
                // A null array deletes nothing.
                if (WeatherQueries.deleteLocation(m_appContext, deletedWeatherLocation)) {
                    WeatherQueries.removeDeletedLocation(m_appContext, deletedWeatherLocation);
                }
            }
        }
    }

    @Override
    public UUID[] getKeysForDeletedWeatherLocations() {
        Timber.i("getKeysForDeletedWeatherLocations");
        // Stamps the call time before reading, then copies the list into a presized array; an
        // empty list yields an empty array.
        if (null != m_recordSink) {
            m_recordSink.setDeletedLocationsCalled(new Date().getTime());
        }
        List<UUID> deletedLocations = WeatherQueries.getDeletedLocationUuids(m_appContext);
        UUID[] ret = new UUID[deletedLocations.size()];
        ret = deletedLocations.toArray(ret);
        return ret;
    }

    @Override
    public UUID[] getKeysForForecastsMarkedAsRead() {
        Timber.i("getKeysForForecastsMarkedAsRead");
        if (null != m_recordSink) {
            m_recordSink.setRequestsUpdatedCalled(new Date().getTime());
        }
        // Returns an array copy of the cached list as it stands, so later removals do not change
        // the array already handed out.
        for (UUID uuid : m_locallyReadReqUuids) {
            Timber.d("Read on App (%s)", uuid);
        }
        UUID[] ret = new UUID[m_locallyReadReqUuids.size()];
        ret = m_locallyReadReqUuids.toArray(ret);
        return ret;
    }

    @Override
    public UUID[] getKeysForWeatherLocationsUpdatedSince(Date since) {
        Timber.i("getKeysForWeatherLocationsUpdatedSince: %s", since);
        // A null since is treated as 0, which asks for locations modified at any time after the
        // epoch. Each stored UUID string is parsed back into a UUID, and UUID.fromString throws on
        // a malformed value.
        List<LocationInfo> headers = WeatherQueries.getLocationsModifiedSince(m_appContext, since == null ? 0 : since.getTime());
        UUID[] ret = new UUID[headers.size()];
        for (int a = 0; a < headers.size(); a++) {
            ret[a] = UUID.fromString(headers.get(a).getLocationUuid());
        }
        if (null != m_recordSink) {
            m_recordSink.setLocationsUpdatedCalled(new Date().getTime());
        }
        return ret;
    }

    @Override
    public Date getTimeOfLastWeatherSync() {
        Timber.i("getTimeOfLastWeatherSync");
        // Creates a new status writer on every call, so this method has to run first in a sync for
        // the other callbacks' status writes to happen.
        m_recordSink = WeatherSyncStatusWriter.createWriter(m_appContext);
        if (null != m_recordSink) {
            m_recordSink.setLastWeatherSyncCalled(new Date().getTime());
        }
        // db call
        long ts = WeatherQueries.getLastSyncTime(m_appContext);
        Timber.d("lastSyncTime(%d)", ts);

        // update local cached uuids that have been read in the app
        List<String> readReqStrs = WeatherQueries.getUnreadRequestUuidsModifiedSince(m_appContext, ts);
        // The cache is rebuilt, not merged: null and unparseable strings are skipped, so only
        // valid UUIDs from the query remain.
        m_locallyReadReqUuids.clear();
        for (String readReqString : readReqStrs) {
            if (readReqString == null) {
                continue;
            }
            UUID readReqUuid;
            try {
                readReqUuid = UUID.fromString(readReqString);
            } catch (IllegalArgumentException iae) {
                continue;
            }
            m_locallyReadReqUuids.add(readReqUuid);
        }

        // ts is a millisecond time, so a ts of 0 yields a Date at the epoch.
        return new Date(ts);
    }

    @Override
    public SyncWeatherLocation getWeatherLocation(UUID key) {
        Timber.i("getWeatherLocation: %s", key);
        LocationInfo weatherLocation = null;
        // A null key or an unknown UUID returns null rather than an empty location.
        if (key != null) {
            weatherLocation = WeatherQueries.getLocationRecordByUuid(m_appContext, key);
        }
        if (weatherLocation != null) {
            return WeatherSyncMapper.toSyncWeatherLocation(weatherLocation);
        } else {
            return null;
        }
    }

    @Override
    public void markWeatherForecastAsRead(UUID forecastUUID) {
        // Null UUIDs are ignored. Otherwise the request is marked read in the database, dropped
        // from the cache that getKeysForForecastsMarkedAsRead returns, and a change broadcast goes
        // out.
        if (forecastUUID != null) {
            Timber.i("markWeatherForecastAsRead: %s", forecastUUID);
            WeatherQueries.markRequestReadByLocation(m_appContext, forecastUUID);
            m_locallyReadReqUuids.remove(forecastUUID);
            notifyWeatherServiceChanged();
        }
    }

    @Override
    public void syncedWeatherForecastsMarkedAsRead(UUID[] forecastUUIDs) {
        Timber.i("syncedWeatherForecastsMarkedAsRead");
        // Expects a non-null array and skips null elements. Unlike markWeatherForecastAsRead, it
        // sends no change broadcast.
        for (UUID forecastUUID : forecastUUIDs) {
            if (null != forecastUUID) {
                WeatherQueries.markRequestReadByLocation(m_appContext, forecastUUID);
                m_locallyReadReqUuids.remove(forecastUUID);
            }
        }
    }

    @Override
    public void syncedWeatherLocationDeletes(UUID[] deletedWeatherLocationUUIDs) {
        String locationString;
        // Same logging and delete-then-remove sequence as deleteWeatherLocations.
        if (deletedWeatherLocationUUIDs != null) {
            locationString = Integer.toString(deletedWeatherLocationUUIDs.length) + "; ";
            for (int a = 0; a < deletedWeatherLocationUUIDs.length; a++) {
                if (a > 0) {
                    locationString += ", ";
                }
                locationString += deletedWeatherLocationUUIDs[a].toString();
            }
        } else {
            locationString = "(null)";
        }
        Timber.i("syncedWeatherLocationDeletes: %s", locationString);

        if (null != deletedWeatherLocationUUIDs) {
            for (UUID deletedWeatherLocationUUID : deletedWeatherLocationUUIDs) {
                if (WeatherQueries.deleteLocation(m_appContext, deletedWeatherLocationUUID)) {
                    WeatherQueries.removeDeletedLocation(m_appContext, deletedWeatherLocationUUID);
                }
            }
        }
    }
}
