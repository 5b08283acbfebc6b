/*
 * Parcelable device item exposing its address, name and bond state, bond creation and removal, and
 * a connection opener per type.
 */
package com.zendevan.inreachcore;

import android.os.Parcelable;

public interface ParcelableRouteItem extends Parcelable {

    boolean removeBond();

    boolean createBond();

    String getAddress();

    int getBondState();

    String getName();

    ConnectionOpener createConnectionOpener(int connectionType);

}
