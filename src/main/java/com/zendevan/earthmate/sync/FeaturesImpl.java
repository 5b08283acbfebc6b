/*
 * Exposes sync and feature status read from a fixed map of feature rows keyed by feature id and
 * setting id. create turns each FeatureRow into one entry, using the first non-null of its
 * boolean, date, long or string value, and wraps the map as unmodifiable. Each getter builds its
 * key from two string resources and type-checks the value. An absent or differently typed entry
 * gives null for dates and false for booleans.
 */
package com.zendevan.earthmate.sync;

import android.content.res.Resources;

import com.zendevan.datacore.web.FeatureRow;
import com.zendevan.earthmate.R;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FeaturesImpl implements ExploreSyncStatus {
    /**
     * Values are Boolean, Date, Long or String, whichever resolveFeatureValue picked for the row.
     */
    private final Map<SyncCredentials, Object> m_featureMap;
    private final Resources m_resources;

    /**
     * Takes a raw Map. create passes an unmodifiable map keyed by SyncCredentials, and the getters
     * look entries up with keys from SyncCredentials.create.
     */
    public FeaturesImpl(Resources res, Map featureMap) {
        m_featureMap = featureMap;
        m_resources = res;
    }

    @Override
    public Date getLastSyncDate() {
        Object value = m_featureMap.get(
                SyncCredentials.create(
                        m_resources.getString(R.string.sync_access_feature),
                        m_resources.getString(R.string.sync_access_setting_1))
        );

        // A missing key and a non-Date value, such as a Long stored for the same setting, both
        // give null.
        return value instanceof Date ? (Date)value : null;
    }

    @Override
    public boolean isSyncing() {
        Object value = m_featureMap.get(
                SyncCredentials.create(
                        m_resources.getString(R.string.sync_access_feature),
                        m_resources.getString(R.string.sync_access_setting_status))
        );

        // Boolean.TRUE.equals treats null, FALSE and non-Boolean values alike as false.
        return Boolean.TRUE.equals(value);
    }

    @Override
    public boolean isSyncFailed() {
        Object value = m_featureMap.get(
                SyncCredentials.create(
                        m_resources.getString(R.string.sync_failed_feature),
                        m_resources.getString(R.string.sync_failed_setting))
        );

        return Boolean.TRUE.equals(value);
    }

    @Override
    public Date getNextSyncDate() {
        Object value = m_featureMap.get(
                SyncCredentials.create(
                        m_resources.getString(R.string.hunting_access_feature),
                        m_resources.getString(R.string.hunting_access_setting_1))
        );

        // Reads the hunting feature's first setting, not a sync feature setting.
        return value instanceof Date ? (Date)value : null;
    }

    @Override
    public boolean isSyncComplete() {
        Object value = m_featureMap.get(
                SyncCredentials.create(
                        m_resources.getString(R.string.hunting_access_feature),
                        m_resources.getString(R.string.hunting_access_setting_status))
        );

        return Boolean.TRUE.equals(value);
    }

    public Date getStandaloneActivationDate() {
        Object value = m_featureMap.get(
                SyncCredentials.create(
                        m_resources.getString(R.string.sync_access_feature),
                        m_resources.getString(R.string.sync_access_setting_2))
        );

        return value instanceof Date ? (Date)value : null;
    }

    @Override
    public String toString() {
        // Calls each getter, so building the string does six map lookups and twelve resource
        // reads.
        return "FeaturesImpl" +
                "{" +
                ", tenantNavFeaturesEnabled=" + isSyncFailed() +
                ", standaloneEnabled=" + isSyncing() +
                ", standaloneActivationDate=" + getStandaloneActivationDate() +
                ", standaloneValidUntil=" + getLastSyncDate() +
                ", huntingEnabled=" + isSyncComplete() +
                ", huntingValidUntil=" + getNextSyncDate() +
                '}';
    }

    /**
     * Checks in a fixed order and returns the first non-null value, so a row with both a boolean
     * and a long set yields the boolean. If the first three are null, the string getter's result
     * is returned as is, and that may be null too.
     */
    public static Object resolveFeatureValue(FeatureRow featureData) {
        if(featureData.getSettingValueBoolean() != null) {
            return featureData.getSettingValueBoolean();
        } else if(featureData.getSettingValueDate() != null) {
            return featureData.getSettingValueDate();
        } else if(featureData.getSettingValueLong() != null) {
            return featureData.getSettingValueLong();
        } else {
            return featureData.getSettingValueString();
        }
    }

    public static ExploreSyncStatus create(Resources resources, Collection<FeatureRow> features) {
        Map<SyncCredentials, Object> featureMap = new HashMap<>(features.size());

        for(FeatureRow featureData : features) {
            Object value = resolveFeatureValue(featureData);
            // Rows with the same feature and setting id overwrite each other, so the last one in
            // iteration order wins.
            featureMap.put(
                    SyncCredentials.create(featureData.getFeatureId(), featureData.getSettingId()),
                    value
            );
        }

        // Only the unmodifiable view leaves this method, so the status can't be changed through
        // the returned object.
        return new FeaturesImpl(resources, Collections.unmodifiableMap(featureMap));
    }
}
