/*
 * Compares each BatteryStatus with the previous one and forwards the difference to a
 * DeviceSyncCallback. A null status ends reporting. Readings without an internal warning become
 * charge events chosen by pack state, and readings with one become level events bucketed at 5, 10
 * and 25. Statuses must arrive in order through setBatteryStatus, which keeps each one as the
 * baseline for the next.
 */
package com.zendevan.components.iridium;

import com.zendevan.inreachcore.BatteryStatus;

public class BatteryStatusMonitor {
    private static final int MAX_BATTERY_CHARGE_LOW = 10;
    private static final int MAX_BATTERY_CHARGE_MID = 25;
    private static final int MAX_BATTERY_CHARGE_CRITICAL = 5;

    private final DeviceSyncCallback m_delegate;

    /**
     * Null until the first call, so the first reading is never treated as an update.
     */
    private BatteryStatus m_lastBatteryStatus;

    public static int getChargeThreshold(int level) {
        switch(level) {
            case 1: {
                return MAX_BATTERY_CHARGE_CRITICAL;
            }
            case 2: {
                return MAX_BATTERY_CHARGE_LOW;
            }
            case 3: {
                return MAX_BATTERY_CHARGE_MID;
            }
            default: {
                return 100;
            }
        }
    }

    // Buckets: 0 above 25%, 1 up to 5%, 2 up to 10%, 3 up to 25%, 4 unknown.
    public static int getChargeBucket(Integer internalWarning) {
        if(internalWarning == null) {
            return 4;
        }
        else if(internalWarning <= MAX_BATTERY_CHARGE_CRITICAL) {
            return 1;
        }
        else if(internalWarning <= MAX_BATTERY_CHARGE_LOW) {
            return 2;
        }
        else if(internalWarning <= MAX_BATTERY_CHARGE_MID) {
            return 3;
        }
        else {
            return 0;
        }
    }

    public BatteryStatusMonitor(DeviceSyncCallback delegate) {
        m_delegate = delegate;
    }

    public void setBatteryStatus(BatteryStatus batteryStatus) {
        // Compares before storing. If the two lines were swapped, each status would equal itself
        // and be ignored.
        notifyStatusChange(m_lastBatteryStatus, batteryStatus);
        m_lastBatteryStatus = batteryStatus;
    }

    public final void notifyStatusChange(BatteryStatus previous,
            BatteryStatus battery) {

        // The null status is still stored, so the next reading is compared with null and reported
        // as new.
        if(battery == null) {
            m_delegate.onFinished();
            return;
        }
        else if(battery.equals(previous)) {
            // ignore call spam
            return;
        }
        Integer internalWarning = battery.getInternalWarning();
        if(internalWarning == null) {
            // Pack states 1 and 2 report charge code 2, pack state 3 reports code 3.
            switch(battery.getPackState()) {
                case 1: {
                    // Only entering state 1 from no status or from state 0 is a new step. Any
                    // other change while in state 1 goes to onError.
                    if(previous == null || previous.getPackState() == 0) {
                        m_delegate.onStepChanged(2);
                    }
                    else {
                        m_delegate.onError(2);
                    }
                    return;
                }
                case 2: {
                    // For example, going from 1 to 2 is a new step, while going from 3 to 2 goes
                    // to onError.
                    if(previous == null || previous.getPackState() == 0 ||
                            previous.getPackState() == 1) {
                        m_delegate.onStepChanged(2);
                    }
                    else {
                        m_delegate.onError(2);
                    }
                    return;
                }
                // Reported as a new step every time, even when only other fields changed.
                case 3: {
                    m_delegate.onStepChanged(3);
                    return;
                }
                default: {
                    m_delegate.onFinished();
                    return;
                }
            }
        }
        else {
            Integer prevWarning = previous == null ? null : previous.getInternalWarning();
            int bucket = getChargeBucket(internalWarning);

            // A first warning, or a drop into another bucket, counts as progress. For example, 12
            // to 9 moves from bucket 3 to bucket 2 and calls onProgress, while 9 to 7, or any
            // rise, calls onRangeChanged.
            if(prevWarning == null || (internalWarning < prevWarning && getChargeBucket(prevWarning) != bucket)) {
                m_delegate.onProgress(bucket, internalWarning);
            }
            else {
                m_delegate.onRangeChanged(bucket, internalWarning);
            }
        }
    }
}
