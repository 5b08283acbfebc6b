package com.zendevan.earthmate.database.subscriptions

/**
 * The tables of subscriptions.db: subscription_info, data_use_info and activation_job. Their
 * schema and queries are written out in SubscriptionRoomDatabase_Impl and SubscriptionDaoImpl.
 */
class SubscriptionsTable
