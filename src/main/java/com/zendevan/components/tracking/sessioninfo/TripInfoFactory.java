package com.zendevan.components.tracking.sessioninfo;

/**
 * Creates {@link TripInfo} instances from the legacy {@link com.zendevan.inreachcore.TripInfo} type.
 */
@SuppressWarnings("WeakerAccess")
public abstract class TripInfoFactory
{
    /**
     * Creator
     *
     * @param blob packed legacy type
     * @return instance of {@link TripInfo}
     */
    public static TripInfo create(final com.zendevan.inreachcore.TripInfo blob)
    {
        // Both times are scaled by 1e9 into nanoseconds, e.g. 90 becomes 90,000,000,000. The long
        // literal makes each product a 64-bit multiplication.
        return new ImmutableTripInfo(blob.getTotalTime() * 1000000000L, blob.getAverageSpeedTime() * 1000000000L,
                                     blob.getDistanceTraveled(), blob.getAverageSpeedDistance(), blob.getMaxSpeed());
    }
}
