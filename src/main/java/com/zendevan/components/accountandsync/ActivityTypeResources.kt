/*
 * Maps each ActivityType constant to a drawable and a string resource, then builds the list of
 * FavoriteActivity entries from those two mappings. Both mappings are `when` expressions with no
 * else branch, so a constant added to ActivityType stops compilation until it gets a branch in
 * each. getFavoriteActivities calls both mappings once per constant and packs the results together
 * with the constant itself.
 */
package com.zendevan.components.accountandsync

import com.zendevan.components.R

/**
 * Returns the drawable resource id for this activity type's icon. Every constant has its own
 * branch.
 */
internal fun ActivityType.getIconResId(): Int {
    return when (this) {
        ActivityType.HIKING_BACKPACKING -> R.drawable.ic_activity_sport_hiking
        ActivityType.CLIMBING_MOUNTAINEERING -> R.drawable.ic_activity_climbing
        ActivityType.HUNTING_FISHING -> R.drawable.ic_activity_fishing
        ActivityType.BOATING_SAILING -> R.drawable.ic_activity_sport_sailing
        ActivityType.OFF_ROADING -> R.drawable.ic_activity_truck
        ActivityType.TRAVEL -> R.drawable.ic_activity_travelling
        ActivityType.CAMPING_RVING -> R.drawable.ic_activity_camping
        ActivityType.DRIVING_MOTORCYCLING -> R.drawable.ic_activity_sport_biker
        ActivityType.SNOW_SPORTS -> R.drawable.ic_activity_snowshoeing
        ActivityType.WATER_SPORTS -> R.drawable.ic_activity_sport_swimming
        ActivityType.CYCLING -> R.drawable.ic_activity_sport_cycling
        ActivityType.WORK_RELATED -> R.drawable.ic_activity_workrelated
        ActivityType.AVIATION_FLYING -> R.drawable.ic_activity_aviation
        ActivityType.HORSEBACK_RIDING -> R.drawable.ic_activity_sport_ridding
        ActivityType.PARAGLIDING -> R.drawable.ic_activity_sport_parachute
        ActivityType.DIVING -> R.drawable.ic_activity_sport_diving
        ActivityType.SEARCH_AND_RESCUE -> R.drawable.ic_activity_searchandrescue
        ActivityType.RUNNING -> R.drawable.ic_activity_sport_running
        ActivityType.REMOTE_LIVING -> R.drawable.ic_activity_solarpower
        ActivityType.OTHER -> R.drawable.ic_activity_sport_other
    }
}

/**
 * Returns the string resource id for this type's display name, which FavoriteActivity stores as
 * nameId.
 */
internal fun ActivityType.getNameResId(): Int {
    return when (this) {
        ActivityType.HIKING_BACKPACKING -> R.string.hiking_backpacking
        ActivityType.CLIMBING_MOUNTAINEERING -> R.string.climbing_mountaineering
        ActivityType.HUNTING_FISHING -> R.string.hunting_fishing
        ActivityType.BOATING_SAILING -> R.string.boating_sailing
        ActivityType.OFF_ROADING -> R.string.off_roading
        ActivityType.TRAVEL -> R.string.travel
        ActivityType.CAMPING_RVING -> R.string.camping_rving
        ActivityType.DRIVING_MOTORCYCLING -> R.string.driving_motorcycling
        ActivityType.SNOW_SPORTS -> R.string.snow_sports
        ActivityType.WATER_SPORTS -> R.string.water_sports
        ActivityType.CYCLING -> R.string.cycling
        ActivityType.WORK_RELATED -> R.string.work_related
        ActivityType.AVIATION_FLYING -> R.string.aviation_flying
        ActivityType.HORSEBACK_RIDING -> R.string.horseback_riding
        ActivityType.PARAGLIDING -> R.string.paragliding
        ActivityType.DIVING -> R.string.diving
        ActivityType.SEARCH_AND_RESCUE -> R.string.search_and_rescue
        ActivityType.RUNNING -> R.string.running
        ActivityType.REMOTE_LIVING -> R.string.remote_living
        ActivityType.OTHER -> R.string.other
    }
}

/**
 * Builds a new list on every call, with exactly one entry per ActivityType constant, in the enum's
 * declaration order. For example, HIKING_BACKPACKING comes first and OTHER comes last.
 */
internal fun getFavoriteActivities(): List<FavoriteActivity> {
    return ActivityType.entries.map { type ->
        FavoriteActivity(
            icon = type.getIconResId(),
            nameId = type.getNameResId(),
            activityType = type
        )
    }
}
