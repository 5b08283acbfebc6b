/*
 * Describes the outcome of one session: its guid, attempt count, origin server, response code and
 * the time of the first attempt. It classifies the result as a tracking point or a message
 * according to the origin server.
 */
package com.zendevan.inreachcore;

import androidx.annotation.Keep;

@Keep
public abstract class MoSessionResult
{
    @Keep
    public static MoSessionResult newInstance(long guid, int nAttempts, int originServer, int response, long timeFirstAttemptSeconds)
    {
        // The MoSessionOutcome constructor takes response and originServer before nAttempts, so
        // the arguments are reordered here.
        return new MoSessionOutcome(guid, response, originServer, nAttempts, timeFirstAttemptSeconds);
    }

    public static final int MoSessionUndefined = 0;
    public static final int MoSessionFailed = 1;
    public static final int MoSessionSucceeded = 2;

    public static final int ServerUndefined = 0;
    public static final int ServerMessaging = 1;
    public static final int ServerTracking = 2;
    public static final int ServerEmergency = 3;
    public static final int ServerDevice = 4;
    public static final int ServerConfiguration = 5;
    public static final int ServerSync = 6;

    public final boolean isMessage()
    {
        return !isTrackingPoint();
    }

    public final boolean isTrackingPoint()
    {
        // Tracking and emergency servers count as tracking points; every other origin,
        // ServerUndefined included, counts as a message.
        return originServer() == ServerTracking || originServer() == ServerEmergency;
    }

    public abstract long guid();
    public abstract int nAttempts();
    public abstract int originServer();
    public abstract int response();
    public abstract long timeFirstAttemptSeconds();
}
