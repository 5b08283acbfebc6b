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

@Composable
fun AccountAndSyncBaseView(viewModel: AccountAndSyncViewModel) {
    val isLoggedIn by viewModel.getIsLoggedInFlow().collectAsState()
    Surface(
        modifier = Modifier
            .fillMaxSize(),
        color = colorResource(id = 2131100473)
    ) {
        // The logged-in flows are collected only inside this branch, so their collection starts
        // and stops as isLoggedIn flips.
        if (isLoggedIn) {
            // The flow has no current value of its own, so it starts as null. Until the first
            // emission, SyncSection shows its no-time text instead of a formatted date.
            val lastSyncTime = viewModel.getLastSyncTimeFlow().collectAsState(initial = null)
            val gcProfileImageUrl = viewModel.getGcProfileImageUrlFlow().collectAsState()
            val gcFullName = viewModel.getGcFullNameFlow().collectAsState()
            // The page starts as Dismiss, so the main account view is drawn before the flow first
            // emits.
            val pageState =
                viewModel.getAccountAndSyncPageStateFlow().collectAsState()
            val isLivetrackEnabled = viewModel.getIsLivetrackEnabledFlow().collectAsState()
            // This is read from the context on each recomposition, not collected, so a change here
            // only shows when something else recomposes.
            val isStandardUser = UserTypeChecks.isStandardUser(LocalContext.current)
            // This holds the expired flag, despite the name, and is passed on as isSessionExpired.
            val isSessionValid = viewModel.getIsSessionExpiredFlow().collectAsState()

            // Dismiss is matched by type and Confirm by equality. Any other page value draws
            // nothing inside the Surface.
            when (pageState.value) {
                is DialogAction.Dismiss -> {
                    // The email comes from a plain call, not a flow, so a changed address only
                    // appears on the next recomposition.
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
    // rememberSaveable keeps the sign-out dialog open across configuration changes and saved-state
    // restore.
    var showSignOutAlert by rememberSaveable { mutableStateOf(false) }
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(
                horizontal = dimensionResource(id = 2131165399),
                vertical = dimensionResource(id = 2131165273)
            ),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(id = 2131165399)),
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

    if (showSignOutAlert) {
        // The first callback forwards SyncScreenState.Syncing and then closes the dialog. The
        // second only closes it, so nothing is posted.
        SimpleAlertDialog(
            {
                onClick(SyncScreenState.Syncing)
                showSignOutAlert = false
            },
            {
                showSignOutAlert = false
            },
            stringResource(2131887128),
            stringResource(2131887303),
            stringResource(2131887301),
            stringResource(id = 2131886646)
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
        verticalArrangement = Arrangement.spacedBy(dimensionResource(id = 2131165842)),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A missing url arrives as an empty string. Placeholder and error use the same drawable,
        // so loading and failure look alike. Crop fills the circle without empty bands.
        AsyncImage(
            model = url,
            contentDescription = null,
            modifier = modifier
                .size(dimensionResource(id = 2131165272))
                .clip(CircleShape),
            placeholder = painterResource(id = 2131231292),
            error = painterResource(id = 2131231292),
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
            .clip(RoundedCornerShape(dimensionResource(id = 2131165269)))
            .background(Color.White),
        verticalArrangement = Arrangement.Top
    ) {
        Column(
            modifier = modifier
                .fillMaxSize()
                .padding(
                    horizontal = dimensionResource(2131165840)
                )
                .heightIn(min = dimensionResource(2131165270)),
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                text = stringResource(id = 2131886875),
                color = colorResource(id = 2131099675),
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
            // isSessionExpired is nullable, and null counts as not expired, which hides the
            // separator and both warning lines.
            if (isSessionExpired == true) {
                AccountAndSyncSeparator()
                Text(
                    text = stringResource(
                        id = 2131887010
                    ),
                    color = Color.Red,
                    fontSize = TypographySizes.subtitle2,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Start
                )
                Text(
                    text = stringResource(
                        id = 2131887222
                    ),
                    color = Color.Red,
                    fontSize = TypographySizes.subtitle2,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Start
                )
            }
        }
        AccountAndSyncSeparator()
        // This row passes Syncing, but the caller's lambda ignores its argument and only opens the
        // sign-out dialog. Syncing reaches the view model only from the dialog's first callback.
        ClickableRow(
            text = stringResource(id = 2131887301),
            textColor = colorResource(id = 2131099715),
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
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(dimensionResource(id = 2131165269)))
            .background(Color.White),
        verticalArrangement = Arrangement.Top
    ) {
        // Users who are not standard see only Option 4, with no separator above it.
        if (isStandardUser) {
            // Option 1
            isLivetrackEnabled?.let {
                // Both labels send Cancelled. A null isLivetrackEnabled drops this row and its
                // separator entirely.
                val stringRes = if (it)
                    2131887217
                else
                    2131887231
                ClickableRow(
                    text = stringResource(stringRes),
                    onClick = {
                        onClick(SyncScreenState.Cancelled)
                    }
                )
                // This separator is emitted together with Option 1, so a missing Option 1 leaves
                // no stray line at the top.
                AccountAndSyncSeparator()
            }

            // Option 2
            ClickableRow(
                text = stringResource(2131887182),
                onClick = {
                    onClick(SyncScreenState.Disabled)
                }
            )
            AccountAndSyncSeparator()

            // Option 3
            ClickableRow(
                text = stringResource(2131887173),
                onClick = {
                    onClick(SyncScreenState.Timeout)
                }
            )
            // This line sits inside the standard-user block, so it only appears when Options 1–3
            // are shown above Option 4.
            AccountAndSyncSeparator()
        }

        // Option 4
        ClickableRow(
            text = stringResource(2131887154),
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
        stringResource(2131887354)
    } else {
        // The format string takes one argument: the date as formatted for the current context.
        stringResource(
            id = 2131887353,
            DateFormatter(LocalContext.current).formatDate(lastSyncTime)
        )
    }

    // SyncSection has no container of its own, so this row and both texts become children of the
    // caller's Column and get its spacedBy gaps.
    ClickableRow(
        text = stringResource(2131886969),
        textColor = colorResource(id = 2131099715),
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
        text = stringResource(2131887101),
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
    // Surface stacks its content, so the Column below is drawn over this full-screen image.
    Image(
        painter = painterResource(id = 2131230891),
        contentDescription = null,
        contentScale = ContentScale.Crop,
        modifier = modifier
            .fillMaxSize()
    )
    // Arrangement.Bottom pushes the text and button to the foot of the screen, with the image
    // showing above them.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(
                horizontal = dimensionResource(id = 2131165271)
            ),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(id = 2131888480),
            color = Color.White,
            fontSize = TypographySizes.title4,
            fontWeight = FontWeight.Light,
            textAlign = TextAlign.Center
        )
        Text(
            text = stringResource(id = 2131887132),
            modifier = modifier
                .padding(top = dimensionResource(id = 2131165399)),
            color = Color.White,
            fontSize = TypographySizes.subtitle4,
            fontWeight = FontWeight.Light,
            textAlign = TextAlign.Start
        )
        // The clip comes after the padding, so the rounded corners are cut from the button area
        // inside the vertical padding.
        Button(
            onClick = { onClick(SyncScreenState.GetStarted) },
            modifier = modifier
                .fillMaxWidth()
                .padding(vertical = dimensionResource(id = 2131165399))
                .heightIn(min = dimensionResource(id = 2131165267))
                .clip(RoundedCornerShape(dimensionResource(id = 2131165266)))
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
    // fillMaxWidth comes first, so the width is already fixed at the full width. size then only
    // sets the height, which makes a full-width line of that thickness.
    Spacer(
        modifier = modifier
            .fillMaxWidth()
            .size(dimensionResource(id = 2131165834))
            .background(colorResource(id = 2131099807))
    )
}
