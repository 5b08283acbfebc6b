/*
 * Renders a screen of selectable activities as an adaptive grid. It reads selection, loading and
 * error state from FavoriteActivitiesViewModel flows and sends every tap back as a SyncEvent.
 * FavoriteActivitiesView builds the scaffold, app bar and grid, and each grid cell is a
 * FavoriteActivityItem. A cell draws an icon and a label, and when selected it adds a
 * SelectedCircleOverlay on top. The screen holds no selection state of its own: a tap only calls
 * viewModel.onClick, and a cell changes its look only when the selected-set flow emits a new
 * value.
 */
package com.zendevan.components.accountandsync

import com.zendevan.components.R
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.zendevan.components.compose.AccountAndSyncAppBar
import com.zendevan.components.util.TypographySizes

/**
 * Recomposes whenever any of the three collected flows emits. The done action sends
 * SyncEvent.NoActivity, while a grid cell sends SyncEvent.Activity carrying that cell's activity
 * type.
 */
@Composable
fun FavoriteActivitiesView(viewModel: FavoriteActivitiesViewModel) {
    // A null set counts as nothing selected, through the ?: false in the isSelected check below.
    val selectedActivities by viewModel.selectedActivitiesFlow.collectAsState()
    val shouldShowLoadingIndicator by viewModel.shouldShowLoadingIndicator.collectAsState()
    // While this is true, every cell is built with isEnabled false, so taps on the grid are
    // ignored.
    val shouldShowErrorDialog by viewModel.shouldShowErrorDialog.collectAsState()
    Scaffold(
        topBar = {
            AccountAndSyncAppBar(
                title = stringResource(id = R.string.account_sync_favorite_activities_toolbar_title),
                actionButtonIconId = R.drawable.baseline_check_white_24dp,
                actionButtonDescription = stringResource(id = R.string.done_button_description),
                onActionButtonPressed = {
                    viewModel.onClick(SyncEvent.NoActivity)
                },
                isLoading = shouldShowLoadingIndicator,
                horizontalDivider = FavoriteActivitiesComposables.topBarActions
            )
        }
    ) { paddingValues ->
        LazyVerticalGrid(
            modifier = Modifier.padding(dimensionResource(id = R.dimen.xxsmall)),
            columns = GridCells.Adaptive(dimensionResource(id = R.dimen.xxlarge)),
            contentPadding = paddingValues,
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.xsmall)),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.xsmall))
        ) {
            // Header spans the full width of the grid
            item(span = { GridItemSpan(maxLineSpan) }) {
                // Sits in a single item spanning maxLineSpan, so the title takes its own row
                // however many columns the adaptive grid picks.
                FavoriteActivitiesComposables.gridTitle(this)
            }
            // Cells appear in the order of this flat list. GridCells.Adaptive fits as many columns
            // of at least the xxlarge dimension as the width allows.
            val items = FavoriteActivitiesCategory.flatActivities
            items(items, itemContent = { item -> FavoriteActivityItem(
                activity = item,
                isSelected = selectedActivities?.contains(item.activityType) ?: false,
                isEnabled = !shouldShowErrorDialog,
                onClick = { event ->
                    viewModel.onClick(event)
                }
            )})
        }
    }
}

/**
 * Stateless cell: isSelected and isEnabled come from the caller, and a click only reports the
 * activity type through onClick.
 */
@Composable
fun FavoriteActivityItem(
    activity: FavoriteActivity,
    isSelected: Boolean,
    isEnabled: Boolean,
    onClick: (event: SyncEvent) -> Unit
) {
    val selectedTextDesc = stringResource(
        id = if (isSelected) R.string.selected else R.string.not_selected
    )
    // Builds one spoken description by putting the activity name and the selected or not-selected
    // word into the format string resource.
    val contentDescription = stringResource(
        R.string.favorite_activity_item_content_description,
        stringResource(activity.nameId),
        selectedTextDesc
    )
    // With indication set to null, a tap shows no ripple. The remembered interaction source keeps
    // the same instance across recompositions.
    Column(
        modifier = Modifier
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = isEnabled,
                onClickLabel = null,
                role = null,
                onClick = {
                    onClick(SyncEvent.Activity(activity.activityType))
                })
            .semantics(mergeDescendants = true) {
                // mergeDescendants makes the whole column a single accessibility node that carries
                // this description.
                this.contentDescription = contentDescription
            },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Clipped to a circle the same size as the icon, so the overlay lines up with it exactly.
        Box(
            modifier = Modifier
                .size(dimensionResource(id = R.dimen.xxlarge))
                .clip(CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(id = activity.icon),
                contentDescription = "",
                modifier = Modifier.size(dimensionResource(id = R.dimen.xxlarge)))
            // Drawn after the Image inside the Box, so the overlay paints over the icon.
            if (isSelected) {
                SelectedCircleOverlay(
                    3.dp,
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
        // The label is already part of the item's merged content description
        Text(
            modifier = Modifier.clearAndSetSemantics { },
            text = stringResource(activity.nameId),
            fontSize = TypographySizes.paragraph2,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Fills whatever area the modifier gives it. The caller passes fillMaxSize, so it covers the whole
 * clipped icon box.
 */
@Composable
fun SelectedCircleOverlay(
    strokeWidth: Dp,
    modifier: Modifier,
) {
    // A half-transparent spruce fill plus a solid spruce ring of width strokeWidth, both clipped
    // to a circle.
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(colorResource(id = R.color.spruce).copy(alpha = 0.5f))
            .border(
                strokeWidth,
                colorResource(id = R.color.spruce),
                shape = CircleShape
            )
    ) {
        // The check icon is tinted white and centred. A null contentDescription keeps it out of
        // accessibility, since the selection state is already in the cell's merged description.
        Image(
            painter = painterResource(id = R.drawable.check),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.Center)
                .size(dimensionResource(id = R.dimen.large_check_icon)),
            contentScale = ContentScale.Crop,
            alignment = Alignment.Center,
            colorFilter = ColorFilter.tint(Color.White))
    }
}
