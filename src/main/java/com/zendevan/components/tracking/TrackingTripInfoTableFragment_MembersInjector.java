package com.zendevan.components.tracking;

import com.zendevan.components.map.MapStringFormatter;

import dagger.MembersInjector;

/**
 * Sets the fields of TrackingTripInfoTableFragment that the application component fills. Each field is set directly,
 * so it must stay non-private and non-final.
 */
public abstract class TrackingTripInfoTableFragment_MembersInjector implements MembersInjector<TrackingTripInfoTableFragment> {
    public static void injectMapStringFormatter(TrackingTripInfoTableFragment instance, MapStringFormatter mapStringFormatter) {
        instance.m_mapStringFormatter = mapStringFormatter;
    }
}
