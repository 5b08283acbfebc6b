/*
 * Builds the subscriptions Room database file and wraps it together with its DAO in a store; each
 * createStore call builds a new database instance.
 */
package com.zendevan.earthmate.database.subscriptions

import android.content.Context
import androidx.room.Room

/**
 * This class will provide the [SubscriptionStore]
 */
internal class SubscriptionStoreProvider(private val context: Context) {

    fun createStore(): SubscriptionStore {
        val database = buildDatabase()
        return SubscriptionStore(
            roomDatabase = database,
            subscriptionsDao = database.subscriptionsDao()
        )
    }

    /**
     * A schema version change without a migration drops and recreates the tables, losing stored
     * subscriptions.
     */
    fun buildDatabase(): SubscriptionRoomDatabase =
        Room.databaseBuilder(context, SubscriptionRoomDatabase::class.java, "subscriptions.db")
            .fallbackToDestructiveMigration()
            .build()

    companion object {
        const val FIRST_SUBSCRIPTIONS_DATABASE_VERSION = 1
        const val IS_USER_WITH_SIMPLIFIED_PLAN_DATABASE_VERSION = 2
    }
}
