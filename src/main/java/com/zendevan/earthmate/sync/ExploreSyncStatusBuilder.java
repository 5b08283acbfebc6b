/*
 * Holds Resources so callers can turn a collection of accounts into an ExploreSyncStatus through
 * FeaturesImpl.create.
 */
package com.zendevan.earthmate.sync;

import android.content.res.Resources;

import java.util.Collection;

public class ExploreSyncStatusBuilder {
    private final Resources m_resources;

    public ExploreSyncStatusBuilder(Resources m_resources) {
        this.m_resources = m_resources;
    }

    public ExploreSyncStatus createSyncStatus(Collection accounts) {
        return FeaturesImpl.create(m_resources, accounts);
    }
}
