package com.zendevan.earthmate.database.subscriptions

/**
 * Internal class to wrap the database related Room subsystem.
 *
 */
internal class SubscriptionStore(
    private val roomDatabase: SubscriptionRoomDatabase,
    val subscriptionsDao: SubscriptionDao
) {

    /**
     * Closes the whole database. The DAO must not be used afterwards.
     */
    fun close() {
        roomDatabase.close()
    }
}
