/*
 * Pairs an activity type with its icon and name resource ids.
 */
package com.zendevan.components.accountandsync

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class FavoriteActivity(@DrawableRes val icon: Int, @StringRes val nameId: Int, val activityType: ActivityType)
