package com.zendevan.inreachcore;

import android.os.Parcelable;

/**
 * Parcelable so route items can be passed through Android Intents and Bundles.
 */
public interface ParcelableRouteItem extends Parcelable {

    boolean isActive();

    boolean isSelected();

    String getDescription();

    int getIndex();

    String getName();

    ConnectionOpener getWaypointAt(int index);

}
