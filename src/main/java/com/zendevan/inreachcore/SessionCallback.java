package com.zendevan.inreachcore;

public interface SessionCallback {

    /**
     * Single-method callback that is handed the ParcelableRouteItem whose connection has closed.
     */
    void onConnectionClosed(ParcelableRouteItem device);

}
