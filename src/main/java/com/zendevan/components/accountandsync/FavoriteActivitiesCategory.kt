package com.zendevan.components.accountandsync

/**
 * The activities offered on the favourite activities screen, one item per ActivityType in its
 * declared order, each with its icon and name.
 */
object FavoriteActivitiesCategory {
    val flatActivities: List<FavoriteActivity> =
        ActivityType.values().map { FavoriteActivity(it.getIconResId(), it.getNameResId(), it) }
}
