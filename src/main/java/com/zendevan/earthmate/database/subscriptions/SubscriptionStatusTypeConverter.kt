/*
 * A Room converter pair for ActivationJobEntity.Resolution columns.
 */
package com.zendevan.earthmate.database.subscriptions

import androidx.room.TypeConverter
import com.zendevan.earthmate.database.subscriptions.entities.ActivationJobEntity

/**
 * A job's resolution is stored by its constant name.
 */
class SubscriptionStatusTypeConverter {
    /**
     * A null column gives a null resolution. A stored name that matches no constant makes valueOf
     * throw IllegalArgumentException.
     */
    @TypeConverter
    fun toResolution(value: String?): ActivationJobEntity.Resolution? = value?.let { ActivationJobEntity.Resolution.valueOf(it) }

    @TypeConverter
    fun fromResolution(resolution: ActivationJobEntity.Resolution?): String? = resolution?.name
}
