/*
 * Extends DclClient with the wiring that messaging needs. Callers supply a data sender, a checksum
 * delegate and an observer for connection and IMEI events, and can read the device IMEI.
 */
package com.zendevan.inreachcore;

import androidx.annotation.Keep;

@Keep
public interface MessagingDclClient extends DclClient
{
    @Keep
    public interface MessagingObserver
    {
        public void onConnectionError(int errorCode);
        public void onConnectionSucceeded();
        public void onConnectionUpdate(boolean connected);
        public void onImeiReceived(long imei);
    }

    long getImei();
    public void setChecksumDelegate(ChecksumDelegate delegate);
    public void setConnected(boolean connected);
    public void setDataSender(SendsData sender);
    public void setObserver(MessagingObserver observer);

    /**
     * These interfaces are empty markers and serve only as the parameter types for the data
     * sources that a client is given.
     */
    @Keep public interface SyncDataSource {};
    @Keep public interface WeatherSyncDataSource {};
    @Keep public interface TrackLogDataSource {};
    @Keep public interface PlannedRouteDataSource {};
}
