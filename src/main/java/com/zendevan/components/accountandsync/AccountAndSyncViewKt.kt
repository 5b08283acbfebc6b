/*
 * Builds an account-and-sync screen in Jetpack Compose from flows exposed by
 * AccountAndSyncViewModel. AccountAndSyncBaseView collects those flows as state and chooses a
 * screen. A logged-out user sees a getting-started screen. A logged-in user sees either the main
 * account view or the data-and-privacy view, depending on the page state. User actions travel
 * upward as SyncScreenState values through onClick lambdas that end in viewModel.postClickEvent,
 * and the only local UI state is the sign-out dialog flag. The main view stacks a profile header,
 * an email card with sign out, a card of action rows and a sync status section inside one
 * scrolling column.
 */
package com.zendevan.components.accountandsync

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import coil.compose.AsyncImage
import com.zendevan.appcore.UserTypeChecks
import com.zendevan.components.R
import com.zendevan.components.compose.ClickableRow
import com.zendevan.components.compose.SimpleAlertDialog
import com.zendevan.components.util.DateFormatter
import com.zendevan.components.util.TypographySizes
import java.util.Date

/**
 * Entry composable for the screen; it reads all view-model state and forwards each click to
 * postClickEvent unchanged, so the view-model decides what every SyncScreenState value means.
 */
@Composable
fun AccountAndSyncBaseView(viewModel: AccountAndSyncViewModel) {
    // Collected before anything else because it decides which branch composes; the flows inside
    // the logged-in branch are only collected while that branch is in composition.
    val isLoggedIn by viewModel.getIsLoggedInFlow().collectAsState()
    Surface(
        modifier = Modifier
            .fillMaxSize(),
        color = colorResource(id = R.color.account_sync_background)
    ) {
        if (isLoggedIn) {
            // This flow is collected with an explicit initial value of null, so until its first
            // emission SyncSection treats the user as never synced and shows the never-synced
            // text.
            val lastSyncTime = viewModel.getLastSyncTimeFlow().collectAsState(initial = null)
            val gcProfileImageUrl = viewModel.getGcProfileImageUrlFlow().collectAsState()
            val gcFullName = viewModel.getGcFullNameFlow().collectAsState()
            val pageState =
                viewModel.getAccountAndSyncPageStateFlow().collectAsState()
            val isLivetrackEnabled = viewModel.getIsLivetrackEnabledFlow().collectAsState()
            // Read straight from the current context rather than from a flow, so a change in user
            // type is only picked up when this composable recomposes for some other reason.
            val isStandardUser = UserTypeChecks.isStandardUser(LocalContext.current)
            // Despite the variable name, this holds the value of the session-expired flow and is
            // passed on as isSessionExpired.
            val isSessionValid = viewModel.getIsSessionExpiredFlow().collectAsState()

            // The page state selects between the main account view and the data-and-privacy view;
            // both post their clicks through the same view-model method.
            when (pageState.value) {
                is DialogAction.Dismiss -> {
                    // The email comes from a plain getter rather than collected state, so it
                    // reflects the value at the time of the last recomposition.
                    AccountAndSyncView(
                        fullName = gcFullName.value,
                        email = viewModel.getUserEmail(),
                        imageUrl = gcProfileImageUrl.value,
                        lastSyncTime = lastSyncTime.value,
                        isLivetrackEnabled = isLivetrackEnabled.value,
                        isSessionExpired = isSessionValid.value,
                        isStandardUser = isStandardUser,
                        onClick = { viewModel.postClickEvent(it) }
                    )
                }

                DialogAction.Confirm -> {
                    DataAndPrivacyView({ viewModel.postClickEvent(it) })
                }
            }
        } else {
            // Logged-out users only get the onboarding screen, whose single button posts
            // SyncScreenState.GetStarted.
            AccountAndSyncGettingStarted(onClick = { viewModel.postClickEvent(it) })
        }
    }
}

///
/// main logged-in sync view
///

/// 1. profile image and name at the top
/// 2. email address
/// 3. cancel and disable buttons
/// 4. sync item list
@Composable
fun AccountAndSyncView(
    fullName: String?,
    email: String?,
    imageUrl: String?,
    lastSyncTime: Date?,
    isLivetrackEnabled: Boolean?,
    isSessionExpired: Boolean?,
    isStandardUser: Boolean,
    onClick: (syncScreenState: SyncScreenState) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Saved with rememberSaveable so the sign-out confirmation stays open across configuration
    // changes such as rotation.
    var showSignOutAlert by rememberSaveable { mutableStateOf(false) }
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(
                horizontal = dimensionResource(id = R.dimen.account_sync_spacing),
                vertical = dimensionResource(id = R.dimen.account_sync_vertical_padding)
            ),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.account_sync_spacing)),
    ) {
        // 1. profile image and name at the top
        ProfileImageAndName(
            url = imageUrl ?: "",
            name = fullName ?: "",
        )

        // 2. email address
        EmailAddressAndSignOut(
            email = email ?: "",
            onClick = { showSignOutAlert = true },
            isSessionExpired = isSessionExpired
        )

        // 3. Cancel Actions button group
        MiddleButtons(
            isLivetrackEnabled,
            isStandardUser,
            onClick = { syncScreenState ->
                onClick(syncScreenState)
            }
        )

        // 4. sync item list
        SyncSection(lastSyncTime = lastSyncTime) { syncScreenState ->
            onClick(syncScreenState)
        }
    }

    // The email card's sign-out row calls back with Syncing, but that lambda ignores the value and
    // only opens this dialog; Syncing reaches the caller only when the user confirms.
    if (showSignOutAlert) {
        // Both callbacks reset the flag, which removes the dialog from composition; the first also
        // forwards Syncing to the caller, while the second only closes it.
        SimpleAlertDialog(
            {
                onClick(SyncScreenState.Syncing)
                showSignOutAlert = false
            },
            {
                showSignOutAlert = false
            },
            stringResource(R.string.account_sync_sign_out_title),
            stringResource(R.string.account_sync_sign_out_message),
            stringResource(R.string.account_sync_sign_out),
            stringResource(id = R.string.map_download_confirm_cancel)
        )
    }
}

///
/// 1. profile image and name at the top
///
@Composable
private fun ProfileImageAndName(
    url: String,
    name: String,
    modifier: Modifier = Modifier,
) {
    // [x] add profile image with users name in a circleish holder
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.account_sync_profile_spacing)),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null URL arrives here as an empty string; the same placeholder drawable is supplied
        // for loading and for error, and Crop with a circular clip fills the round frame.
        AsyncImage(
            model = url,
            contentDescription = null,
            modifier = modifier
                .size(dimensionResource(id = R.dimen.account_sync_profile_image_size))
                .clip(CircleShape),
            placeholder = painterResource(id = R.drawable.account_sync_profile_placeholder),
            error = painterResource(id = R.drawable.account_sync_profile_placeholder),
            contentScale = ContentScale.Crop
        )
        Text(
            text = name,
            color = Color.Black,
            fontSize = TypographySizes.title1,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center
        )
    }
}

///
/// 2. email address
///
@Composable
private fun EmailAddressAndSignOut(
    email: String,
    onClick: (syncScreenState: SyncScreenState) -> Unit,
    modifier: Modifier = Modifier,
    isSessionExpired: Boolean?,
) {
    // [x] Sign out button event
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.account_sync_card_corner)))
            .background(Color.White),
        verticalArrangement = Arrangement.Top
    ) {
        // The inner column holds the label, the address and the optional expiry warning, and is
        // padded to a minimum row height so the card stays tall even with little text.
        Column(
            modifier = modifier
                .fillMaxSize()
                .padding(
                    horizontal = dimensionResource(R.dimen.account_sync_row_padding)
                )
                .heightIn(min = dimensionResource(R.dimen.account_sync_row_min_height)),
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                text = stringResource(id = R.string.account_sync_email_label),
                color = colorResource(id = R.color.account_sync_label_grey),
                fontSize = TypographySizes.subtitle2,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Start
            )
            Text(
                text = email,
                color = Color.Black,
                fontSize = TypographySizes.subtitle4,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Start
            )
            // The warning shows only on an explicit true; false and null (no value yet) both hide
            // it, along with its separator.
            if (isSessionExpired == true) {
                AccountAndSyncSeparator()
                Text(
                    text = stringResource(
                        id = R.string.account_sync_session_expired
                    ),
                    color = Color.Red,
                    fontSize = TypographySizes.subtitle2,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Start
                )
                Text(
                    text = stringResource(
                        id = R.string.account_sync_sign_in_again
                    ),
                    color = Color.Red,
                    fontSize = TypographySizes.subtitle2,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Start
                )
            }
        }
        // Separator and sign-out row sit outside the padded inner column, so they span the card's
        // full width.
        AccountAndSyncSeparator()
        // Emits Syncing to its caller; in AccountAndSyncView that caller opens the confirmation
        // dialog instead of acting directly.
        ClickableRow(
            text = stringResource(id = R.string.account_sync_sign_out),
            textColor = colorResource(id = R.color.segmented_control_unchecked),
            fontSize = TypographySizes.subtitle2,
            showIcon = false,
            onClick = { onClick(SyncScreenState.Syncing) }
        )
    }
}

///
/// 3. middle buttons for user to perform actions
///
@Composable
private fun MiddleButtons(
    isLivetrackEnabled: Boolean?,
    isStandardUser: Boolean,
    onClick: (syncScreenState: SyncScreenState) -> Unit,
    modifier: Modifier = Modifier,
) {
    // White rounded card; which rows appear depends on user type and on whether the livetrack
    // value is known.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.account_sync_card_corner)))
            .background(Color.White),
        verticalArrangement = Arrangement.Top
    ) {
        // Standard users get up to three extra rows above data and privacy; other users see the
        // data-and-privacy row alone.
        if (isStandardUser) {
            // Option 1
            isLivetrackEnabled?.let {
                // The livetrack row is skipped while the value is null. For example, true shows
                // the "on" text, false the "off" text, and both post Cancelled on click.
                val stringRes = if (it)
                    R.string.account_sync_livetrack_on
                else
                    R.string.account_sync_livetrack_off
                ClickableRow(
                    text = stringResource(stringRes),
                    onClick = {
                        onClick(SyncScreenState.Cancelled)
                    }
                )
                // Each extra row ends with a separator, so the final data-and-privacy row never
                // has a line beneath it.
                AccountAndSyncSeparator()
            }

            // Option 2
            ClickableRow(
                text = stringResource(R.string.account_sync_email_preferences),
                onClick = {
                    onClick(SyncScreenState.Disabled)
                }
            )
            AccountAndSyncSeparator()

            // Option 3
            ClickableRow(
                text = stringResource(R.string.account_sync_favorite_activities),
                onClick = {
                    onClick(SyncScreenState.Timeout)
                }
            )
            AccountAndSyncSeparator()
        }

        // Option 4
        ClickableRow(
            text = stringResource(R.string.account_sync_data_and_privacy),
            onClick = {
                onClick(SyncScreenState.Unauthorized)
            }
        )
    }
}

///
/// 4. sync data status
///
@Composable
private fun SyncSection(
    lastSyncTime: Date?,
    onClick: (syncScreenState: SyncScreenState) -> Unit,
) {
    // [x] Formatted time string for lastSyncTime
    val syncTimeString = if (lastSyncTime == null) {
        // A null date means no sync is known, including the moment before the sync-time flow's
        // first emission.
        stringResource(R.string.account_sync_never_synced)
    } else {
        // The formatted date fills a placeholder in the last-synced string resource; DateFormatter
        // is created from the current context on every recomposition.
        stringResource(
            id = R.string.account_sync_last_synced,
            DateFormatter(LocalContext.current).formatDate(lastSyncTime)
        )
    }

    // These three children have no container of their own, so they are laid out directly in
    // AccountAndSyncView's column and pick up its spacing between items.
    ClickableRow(
        text = stringResource(R.string.account_sync_manage_account),
        textColor = colorResource(id = R.color.segmented_control_unchecked),
        fontSize = TypographySizes.subtitle2,
        showIcon = false,
        onClick = { onClick(SyncScreenState.Paused) }
    )
    Text(
        text = syncTimeString,
        color = Color.Black,
        fontSize = TypographySizes.subtitle4,
        fontWeight = FontWeight.Normal,
        textAlign = TextAlign.Start
    )
    Text(
        text = stringResource(R.string.account_sync_explanation),
        color = Color.Black,
        fontSize = TypographySizes.subtitle4,
        fontWeight = FontWeight.Normal,
        textAlign = TextAlign.Start
    )
}

///
/// Getting Started screen for new user
///
@Composable
internal fun AccountAndSyncGettingStarted(
    onClick: (syncScreenState: SyncScreenState) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Surface lays its content in a box, so this full-size background image is drawn first and the
    // column below overlaps it.
    Image(
        painter = painterResource(id = R.drawable.account_sync_getting_started_background),
        contentDescription = null,
        contentScale = ContentScale.Crop,
        modifier = modifier
            .fillMaxSize()
    )
    // Uses a fresh Modifier rather than the parameter, so a caller's modifier changes the image
    // and the inner children but not this column's own layout.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(
                horizontal = dimensionResource(id = R.dimen.account_sync_getting_started_padding)
            ),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(id = R.string.account_sync_getting_started_title),
            color = Color.White,
            fontSize = TypographySizes.title4,
            fontWeight = FontWeight.Light,
            textAlign = TextAlign.Center
        )
        Text(
            text = stringResource(id = R.string.account_sync_getting_started_text),
            modifier = modifier
                .padding(top = dimensionResource(id = R.dimen.account_sync_spacing)),
            color = Color.White,
            fontSize = TypographySizes.subtitle4,
            fontWeight = FontWeight.Light,
            textAlign = TextAlign.Start
        )
        // The clip comes after the size and padding modifiers, so rounding applies to the button's
        // inner area rather than the padded space around it.
        Button(
            onClick = { onClick(SyncScreenState.GetStarted) },
            modifier = modifier
                .fillMaxWidth()
                .padding(vertical = dimensionResource(id = R.dimen.account_sync_spacing))
                .heightIn(min = dimensionResource(id = R.dimen.account_sync_button_min_height))
                .clip(RoundedCornerShape(dimensionResource(id = R.dimen.account_sync_button_corner)))
        ) {
            Text(
                text = stringResource(
                    id = R.string.action_get_started
                )
            )
        }
    }
}

///
/// thin horizontal line between rows
///
@Composable
fun AccountAndSyncSeparator(modifier: Modifier = Modifier) {
    // Because fillMaxWidth comes first, the width from size is coerced to the full incoming width,
    // so only the separator height takes effect.
    Spacer(
        modifier = modifier
            .fillMaxWidth()
            .size(dimensionResource(id = R.dimen.account_sync_separator_height))
            .background(colorResource(id = R.color.account_sync_separator))
    )
}
