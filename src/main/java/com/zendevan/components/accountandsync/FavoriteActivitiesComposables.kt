/*
 * Supplies static composable slot content for the favorite activities screen: an empty top-bar
 * action area and a title item for a lazy grid. Callers pass these values straight in as slot
 * parameters.
 */
package com.zendevan.components.accountandsync

import com.zendevan.components.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.zendevan.components.util.TypographySizes

/**
 * The grid title spans the full row width, takes only the height its text needs and uses the
 * shared title4 size.
 */
@Suppress("ktlint:standard:function-naming")
object FavoriteActivitiesComposables {
    // Empty action slot passed to the top bar
    @Suppress("UnusedPrivateMember")
    @JvmStatic
    val topBarActions: @Composable RowScope.() -> Unit = {}

    // Title item shown at the top of the activities grid
    @Suppress("UnusedPrivateMember")
    @JvmStatic
    val gridTitle: @Composable LazyGridItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.title_favorite_activities),
            modifier =
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
            fontSize = TypographySizes.title4
        )
    }
}
