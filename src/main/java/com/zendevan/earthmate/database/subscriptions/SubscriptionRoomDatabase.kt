/*
 * Declares the Room database holding the single subscriptions table at schema version 2, exposing
 * its DAO.
 */
package com.zendevan.earthmate.database.subscriptions

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

/**
 * The [Room] database for the [SubscriptionsTable].
 */
@Database(
    entities = [SubscriptionsTable::class],
    version = 2
)
/**
 * Registers the converters Room needs for these column types.
 */
@TypeConverters(DateTypeConverter::class,SubscriptionStatusTypeConverter::class)
abstract class SubscriptionRoomDatabase : RoomDatabase() {

    abstract fun subscriptionsDao() : SubscriptionDao
}
