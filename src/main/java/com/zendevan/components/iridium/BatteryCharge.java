/*
 * Describes a Parcelable battery reading whose subclasses supply level, maximum, status and
 * charging flag, while this base class derives fullness and a rounded percentage from level and
 * maximum.
 */
package com.zendevan.components.iridium;

import android.os.Parcelable;

public abstract class BatteryCharge implements Parcelable {
    public static BatteryCharge create(int level, int state, int max, boolean isCharging) {
        return new IridiumStatusParcel(level, state, max, isCharging);
    }

    public static BatteryCharge UNKNOWN = create(0, 0, 0, false);

    public abstract BatteryCharge withCharging(boolean charging);
    public abstract int getLevel();
    public abstract boolean isCharging();
    public abstract int getStatus();
    public abstract int getMaxLevel();

    public boolean isFull() {
        int max = getMaxLevel();
        return max > 0 && getLevel() >= max;
    }

    public Integer getPercentage() {
        int maxLevel = getMaxLevel();
        int level = getLevel();
        
        // Out-of-range readings return null, so UNKNOWN, with a maximum of 0, has no percentage.
        // For example, level 2 of maximum 3 gives 66.67, which rounds to 67.
        if(level < 0 || maxLevel <= 0 || level > maxLevel) {
            return null;
        }

        return (int)Math.round(100.0 * level / maxLevel);
    }
}
