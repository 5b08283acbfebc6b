/*
 * Shows a scrollable, padded column holding a white card with rounded corners, and the card lists
 * six tappable rows separated by dividers. The composable keeps no state of its own. Each row
 * hands one fixed SyncScreenState to the caller's onClick, and the caller decides what happens
 * next. The caller's modifier is applied only to the outer column.
 */
package com.zendevan.components.accountandsync

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import com.zendevan.components.R
import com.zendevan.components.compose.ClickableRow
import com.zendevan.components.accountandsync.AccountAndSyncSeparator
import com.zendevan.components.accountandsync.SyncScreenState
import kotlin.Unit

/**
 * The caller can tell rows apart only by the SyncScreenState value it receives, so every row must
 * pass a distinct state.
 */
@Composable
fun DataAndPrivacyView(
    onClick: (SyncScreenState) -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first in the chain, and fillMaxWidth, scroll and padding are
    // appended after it. Because padding follows verticalScroll, the padding sits inside the
    // scrolled content and scrolls with the rows.
    Column(
        verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.small_spacing)),
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(
                vertical = dimensionResource(id = R.dimen.default_spacing),
                horizontal = dimensionResource(id = R.dimen.small_spacing)
            )
    ) {
        // The inner card is built on a fresh modifier, not the caller's.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .fillMaxHeight()
                .clip(RoundedCornerShape(dimensionResource(id = R.dimen.half_spacing)))
                .background(Color.White)
        ) {
            // Tapping this row calls onClick(SyncScreenState.Idle). Each row builds its own lambda
            // around the shared onClick, with its state fixed at that point.
            ClickableRow(
                text = stringResource(R.string.data_and_privacy),
                onClick = { onClick(SyncScreenState.Idle) }
            )

            // Separators appear only between rows, five for six rows, so there is none above the
            // first row or below the last.
            AccountAndSyncSeparator()

            ClickableRow(
                text = stringResource(id = R.string.terms_of_service),
                onClick = { onClick(SyncScreenState.Completed) }
            )

            AccountAndSyncSeparator()

            ClickableRow(
                text = stringResource(id = R.string.legal_and_open_source_notices),
                onClick = { onClick(SyncScreenState.Enabled) }
            )

            AccountAndSyncSeparator()

            ClickableRow(
                text = stringResource(id = R.string.acknowledgements),
                onClick = { onClick(SyncScreenState.Success) }
            )

            AccountAndSyncSeparator()

            ClickableRow(
                text = stringResource(id = R.string.privacy_policy),
                onClick = { onClick(SyncScreenState.NetworkError) }
            )

            AccountAndSyncSeparator()

            // No separator follows this final row, so the card's rounded bottom edge comes right
            // after it.
            ClickableRow(
                text = stringResource(id = R.string.third_party_app_access),
                onClick = { onClick(SyncScreenState.Empty) }
            )
        }
    }
}
