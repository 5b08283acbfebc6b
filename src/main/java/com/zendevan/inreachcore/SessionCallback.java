package com.zendevan.inreachcore;

public interface SessionCallback {

    /**
     * Single-method callback that is handed a ParcelableRouteItem.
     */
    void onSession(ParcelableRouteItem database);

}
