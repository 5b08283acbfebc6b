/*
 * Shows a full-screen alert when device pairing or sign-in runs into a conflict, and sends the
 * user's choice back to a ConflictViewModel. ConflictView first checks the stored user type. For a
 * normal user it collects conflictUiStateFlow and picks one of five private layouts for the
 * current ConflictUiState. Every other user type always gets the sub-user layout. Each layout gets
 * an onClick lambda that forwards a ConflictEvent to viewModel.sendClick, so every button and link
 * goes back through the view model. All layouts share one skeleton: a scrollable white column with
 * a bold title, a header illustration, body text and stacked buttons. Boolean flags taken from the
 * state decide which buttons and links appear.
 */
package com.zendevan.components.pairing.conflict

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.zendevan.appcore.UserTypePrefs
import com.zendevan.components.compose.OutlinedSecondaryButton
import com.zendevan.components.compose.PrimaryButton
import com.zendevan.components.compose.SecondaryButton
import com.zendevan.earthmate.R
import com.zendevan.components.util.TypographySizes

/**
 * The Conflict View composable used to alert of issues during or before device pairing
 *
 * @param viewModel The [ConflictViewModel] that handles logic for the conflict view
 */
@Composable
fun ConflictView(viewModel: ConflictViewModel) {
    // The Scaffold passes paddingValues into its content lambda, and every layout applies them as
    // its outermost padding so nothing is drawn under the NavigationIcon top bar.
    Scaffold(topBar = { NavigationIcon() },
        content = { paddingValues ->
            if (UserTypePrefs.isNormalUserType(LocalContext.current)) {
                // collectAsState subscribes to the StateFlow and triggers recomposition for each
                // new value. The value is bound to conflictUiState so the branches below can
                // compare it and derive their Boolean flags.
                when (val conflictUiState = viewModel.conflictUiStateFlow.collectAsState().value) {
                    // Both failed-first-pair states share IncorrectDeviceAccountView with
                    // isFailedRma true, so the account-removed link is shown. For example,
                    // FIRST_PAIR_FAILED_RMA_SWAP gives isDifferentDeviceAssigned true and only a
                    // Try again button. FIRST_PAIR_FAILED_DEVICE_AVAILABILITY gives false, so
                    // Contact support and Try again buttons appear instead.
                    ConflictUiState.FIRST_PAIR_FAILED_RMA_SWAP, ConflictUiState.FIRST_PAIR_FAILED_DEVICE_AVAILABILITY -> {
                        IncorrectDeviceAccountView(
                            onClick = { click ->
                                viewModel.sendClick(click)
                            },
                            paddingValues = paddingValues,
                            isDifferentDeviceAssigned = conflictUiState == ConflictUiState.FIRST_PAIR_FAILED_RMA_SWAP,
                            isFailedRma = true
                        )
                    }
                    // DIFFERENT_DEVICE_ACTIVE_ON_ACCOUNT yields isFirstSignIn false: the
                    // verify_your_camera_id header and no link. FIRST_SIGN_IN_FAILED_CAN_RMA_SWAP
                    // yields true: the verify_camera_id header plus the account-removed link.
                    ConflictUiState.DIFFERENT_DEVICE_ACTIVE_ON_ACCOUNT, ConflictUiState.FIRST_SIGN_IN_FAILED_CAN_RMA_SWAP -> {
                        DifferentDeviceActiveConflict(
                            onClick = { click ->
                                viewModel.sendClick(click)
                            },
                            paddingValues = paddingValues,
                            isFirstSignIn = conflictUiState == ConflictUiState.FIRST_SIGN_IN_FAILED_CAN_RMA_SWAP
                        )
                    }
                    // isFirstSignIn is true only for FIRST_SIGN_IN_FAILED_DEVICE_AVAILABILITY.
                    // FIRST_SIGN_IN_THEN_PAIR_DIFFERENT_DEVICE passes false and shows no
                    // account-removed link, even though its name begins with FIRST_SIGN_IN.
                    ConflictUiState.FIRST_SIGN_IN_FAILED_DEVICE_AVAILABILITY, ConflictUiState.FIRST_SIGN_IN_THEN_PAIR_DIFFERENT_DEVICE -> {
                        DeviceAlreadyActivatedConflict(
                            onClick = { click ->
                                viewModel.sendClick(click)
                            },
                            paddingValues = paddingValues,
                            isFirstSignIn = conflictUiState == ConflictUiState.FIRST_SIGN_IN_FAILED_DEVICE_AVAILABILITY
                        )
                    }
                    // The no-internet layout has no variants, so it needs no flags.
                    ConflictUiState.NO_INTERNET -> {
                        NoInternetConflict(
                            onClick = { click ->
                                viewModel.sendClick(click)
                            },
                            paddingValues = paddingValues
                        )
                    }

                    // These states reuse the layout from the failed-first-pair branch but pass
                    // isFailedRma false, so the account-removed link never appears. The
                    // ANOTHER_DEVICE_ASSIGNED state gets only Try again. The NO_DEVICE_ASSIGNED
                    // state gets Contact support plus Try again.
                    ConflictUiState.FIRST_PAIR_THEN_SIGN_IN_DIFFERENT_ACCOUNT_ANOTHER_DEVICE_ASSIGNED, ConflictUiState.FIRST_PAIR_THEN_SIGN_IN_DIFFERENT_ACCOUNT_NO_DEVICE_ASSIGNED -> {
                        IncorrectDeviceAccountView(
                            onClick = { click ->
                                viewModel.sendClick(click)
                            },
                            paddingValues = paddingValues,
                            isDifferentDeviceAssigned = conflictUiState == ConflictUiState.FIRST_PAIR_THEN_SIGN_IN_DIFFERENT_ACCOUNT_ANOTHER_DEVICE_ASSIGNED,
                            isFailedRma = false
                        )
                    }

                    // This state renders the same sub-user layout as the non-normal user branch
                    // below, so both cases give an identical screen and identical events.
                    ConflictUiState.NON_CONSUMER_ACCOUNT_DEVICE_MISMATCH -> {
                        RoadPostProSubUserConflictView(
                            onClick = { click ->
                                viewModel.sendClick(click)
                            },
                            paddingValues = paddingValues
                        )
                    }
                }
            } else {
                // The user is under a pro user so we'll show an error
                RoadPostProSubUserConflictView(
                    onClick = { click ->
                        viewModel.sendClick(click)
                    },
                    paddingValues = paddingValues
                )
            }
        })
}

/**
 * A Composable that shows an alert for when the device is already active on another account
 *
 * @param onClick The lambda to be invoked when a button is pressed
 * @param paddingValues The padding around the view
 * @param isFirstSignIn Indicates if the sign in is the first session
 */
@Composable
private fun DeviceAlreadyActivatedConflict(
    onClick: (ConflictEvent) -> Unit,
    paddingValues: PaddingValues,
    isFirstSignIn: Boolean
) {
    // padding(paddingValues) comes before background, so the scaffold's inset area stays
    // uncoloured. verticalScroll comes before the inner padding, so that padding scrolls with the
    // content rather than staying fixed at the edges.
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
            .background(Color.White)
            .verticalScroll(rememberScrollState())
            .padding(
                horizontal = dimensionResource(id = R.dimen.medium_padding),
                vertical = dimensionResource(id = R.dimen.xlarge_padding)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The bold title1 heading is centred, unlike the body text below, which is start-aligned.
        Text(
            text = stringResource(id = R.string.device_already_activated),
            fontWeight = FontWeight.Bold,
            fontSize = TypographySizes.title1,
            textAlign = TextAlign.Center
        )
        // In portrait the illustration is cropped to fill the full width at the fixed header
        // height. In any other orientation it is fitted, so the whole image shows with empty space
        // at the sides. The orientation is read from LocalConfiguration, so rotating the device
        // recomposes with the other scale.
        Image(
            painter = painterResource(id = R.drawable.conflict_road_next_image),
            contentDescription = "",
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(id = R.dimen.existing_device_status_header_size))
                .clearAndSetSemantics { }, //Description is not needed since this is an illustration
            contentScale = if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT) ContentScale.Crop else ContentScale.Fit
        )
        // This inner column adds a second horizontal padding on top of the outer one, so the body
        // text and buttons sit narrower than the title and image.
        Column(
            modifier = Modifier.padding(
                horizontal = dimensionResource(id = R.dimen.medium_padding),
            ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Unlike the other layouts, this header is a fixed call_support string with no
            // variants.
            Text(
                text = stringResource(id = R.string.call_support),
                fontSize = TypographySizes.title3,
                textAlign = TextAlign.Start
            )
            // The vertical padding here is the only spacing between the header, this body text and
            // the buttons.
            Text(
                text = stringResource(id = R.string.zendevan_product_disabled_or_deactivated),
                modifier = Modifier.padding(vertical = dimensionResource(id = R.dimen.padding_16dp)),
                fontSize = TypographySizes.subtitle4,
                textAlign = TextAlign.Start
            )

            // Buttons are stacked top-down in priority order: primary, then secondary, then
            // outlined. Each button is full width with a minimum standard height, so a longer
            // title can make a button taller but never shorter.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Contact support sends ConflictEvent.ContactSupport. What happens next depends
                // entirely on how the view model handles that event.
                PrimaryButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = dimensionResource(id = R.dimen.standard_button_height)),
                    title = stringResource(id = R.string.contact_support),
                    onClick = {
                        onClick(ConflictEvent.ContactSupport)
                    }
                )
                // The buy_device button sends ConflictEvent.Cancel, not a purchase-specific event.
                // Any change to what this button does must be made in the view model's handling of
                // Cancel.
                SecondaryButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = dimensionResource(id = R.dimen.standard_button_height)),
                    title = stringResource(id = R.string.buy_device)
                ) {
                    onClick(ConflictEvent.Cancel)
                }
                // Dismiss is the third, outlined button here, but in the other layouts Dismiss
                // uses SecondaryButton.
                OutlinedSecondaryButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = dimensionResource(id = R.dimen.standard_button_height)),
                    title = stringResource(id = R.string.dismiss)
                ) {
                    onClick(ConflictEvent.Dismiss)
                }
                // The spacer and link are added only on the first-sign-in variant. Without the
                // flag the button column ends at the Dismiss button.
                if (isFirstSignIn) {
                    Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.padding_24dp)))
                    // clickable is placed after fillMaxWidth, so the whole row width is the tap
                    // target, not just the text glyphs. A tap sends ConflictEvent.Unknown.
                    Text(
                        text = stringResource(id = R.string.determine_account_removed_camera_id),
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onClick(ConflictEvent.Unknown) },
                        color = colorResource(id = R.color.zendevan_blue),
                        fontWeight = FontWeight(400),
                        fontSize = TypographySizes.subtitle2,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

/**
 * A Composable that shows alerts for when attempting to activate a device that is already active
 * on a different account
 *
 * @param onClick The lambda to be invoked when a button is pressed
 * @param paddingValues The padding around the view
 * @param isFirstSignIn Indicates if the sign in is the first session
 */
@Composable
private fun DifferentDeviceActiveConflict(
    onClick: (ConflictEvent) -> Unit,
    paddingValues: PaddingValues,
    isFirstSignIn: Boolean
) {
    // Same scroll and padding order as the other layouts: scaffold insets, then white background,
    // then scroll, then inner padding that scrolls with the content.
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
            .background(Color.White)
            .verticalScroll(rememberScrollState())
            .padding(
                horizontal = dimensionResource(id = R.dimen.medium_padding),
                vertical = dimensionResource(id = R.dimen.xlarge_padding)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The bold title1 heading is centred, unlike the start-aligned body text below.
        Text(
            text = stringResource(id = R.string.can_not_find_camera_id),
            fontWeight = FontWeight.Bold,
            fontSize = TypographySizes.title1,
            textAlign = TextAlign.Center
        )
        // In portrait the illustration is cropped to fill the width at the fixed header height.
        // Otherwise it is fitted so the whole image shows.
        Image(
            painter = painterResource(id = R.drawable.conflict_road_next_image),
            contentDescription = "",
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(id = R.dimen.existing_device_status_header_size))
                .clearAndSetSemantics { }, //Description is not needed since this is an illustration
            contentScale = if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT) ContentScale.Crop else ContentScale.Fit
        )
        // This inner column indents the body and buttons by a further medium padding on top of the
        // outer padding.
        Column(
            modifier = Modifier.padding(
                horizontal = dimensionResource(id = R.dimen.medium_padding),
            ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The header string depends on isFirstSignIn. For example,
            // FIRST_SIGN_IN_FAILED_CAN_RMA_SWAP shows verify_camera_id, and
            // DIFFERENT_DEVICE_ACTIVE_ON_ACCOUNT shows verify_your_camera_id.
            Text(
                text = if (isFirstSignIn) {
                    stringResource(id = R.string.verify_camera_id)
                } else {
                    stringResource(
                        id = R.string.verify_your_camera_id
                    )
                },
                fontSize = TypographySizes.title3,
                textAlign = TextAlign.Start
            )
            // The body text is the same for both variants; only the header and the trailing link
            // change.
            Text(
                text = stringResource(id = R.string.conflict_active_conflict_body),
                modifier = Modifier.padding(vertical = dimensionResource(id = R.dimen.padding_16dp)),
                fontSize = TypographySizes.subtitle4,
                textAlign = TextAlign.Start
            )

            // This layout has no Contact support button. Only Buy device and Dismiss are offered,
            // plus the optional link.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The primary button is titled buy_device but sends ConflictEvent.Cancel, the same
                // event as the buy_device buttons in the other layouts.
                PrimaryButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = dimensionResource(id = R.dimen.standard_button_height)),
                    title = stringResource(id = R.string.buy_device),
                    onClick = {
                        onClick(ConflictEvent.Cancel)
                    }
                )
                // Dismiss sends ConflictEvent.Dismiss, the same event the other layouts use for
                // it.
                SecondaryButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = dimensionResource(id = R.dimen.standard_button_height)),
                    title = stringResource(id = R.string.dismiss)
                ) {
                    onClick(ConflictEvent.Dismiss)
                }
                // On first sign-in a spaced, full-width link follows the buttons and sends
                // ConflictEvent.Unknown when tapped.
                if (isFirstSignIn) {
                    Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.padding_24dp)))
                    // The link uses the same string, colour, weight and event as the other
                    // layouts' account-removed link, so the view model cannot tell which screen
                    // sent it.
                    Text(
                        text = stringResource(id = R.string.determine_account_removed_camera_id),
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onClick(ConflictEvent.Unknown) },
                        color = colorResource(id = R.color.zendevan_blue),
                        fontWeight = FontWeight(400),
                        fontSize = TypographySizes.subtitle2,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

/**
 * A Composable that shows alerts for when attempting to activate the incorrect device on another account
 *
 * @param onClick The lambda to be invoked when a button is pressed
 * @param paddingValues The padding around the view
 * @param isDifferentDeviceAssigned Indicates if there is a replacement device assigned
 * @param isFailedRma Indicates if there has been a failure with RMA
 */
@Composable
private fun IncorrectDeviceAccountView(
    onClick: (ConflictEvent) -> Unit,
    paddingValues: PaddingValues,
    isDifferentDeviceAssigned: Boolean,
    isFailedRma: Boolean
) {
    // Same column skeleton as the other layouts: insets first, then a white scrolling area with
    // inner padding.
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
            .background(Color.White)
            .verticalScroll(rememberScrollState())
            .padding(
                horizontal = dimensionResource(id = R.dimen.medium_padding),
                vertical = dimensionResource(id = R.dimen.xlarge_padding)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The title is the same for all four states that lead here; only the buttons and link
        // differ.
        Text(
            text = stringResource(id = R.string.oops_camera_id),
            fontWeight = FontWeight.Bold,
            fontSize = TypographySizes.title1,
            textAlign = TextAlign.Center
        )
        // The illustration is cropped in portrait to fill the fixed-height header and fitted in
        // other orientations.
        Image(
            painter = painterResource(id = R.drawable.conflict_road_next_image),
            contentDescription = "",
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(id = R.dimen.existing_device_status_header_size))
                .clearAndSetSemantics { }, //Description is not needed since this is an illustration
            contentScale = if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT) ContentScale.Crop else ContentScale.Fit
        )
        // The inner column narrows the body and buttons by another medium padding.
        Column(
            modifier = Modifier.padding(
                horizontal = dimensionResource(id = R.dimen.medium_padding),
            ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The header is a format string. The call_support and conflict_try_again strings are
            // resolved first and passed as its format arguments, in that order.
            Text(
                text = stringResource(
                    id = R.string.incorrect_device_body_header,
                    stringResource(id = R.string.call_support),
                    stringResource(id = R.string.conflict_try_again)
                ),
                fontSize = TypographySizes.title3,
                textAlign = TextAlign.Start
            )
            // This layout reuses the same body string as the already-activated layout.
            Text(
                text = stringResource(id = R.string.zendevan_product_disabled_or_deactivated),
                modifier = Modifier.padding(vertical = dimensionResource(id = R.dimen.padding_16dp)),
                fontSize = TypographySizes.subtitle4,
                textAlign = TextAlign.Start
            )

            // The buttons below depend on both flags.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // When a different device is assigned, a single primary Try again button sends
                // Retry. Otherwise Contact support becomes the primary button and Try again moves
                // to a secondary button. Either way Retry is always reachable.
                if (isDifferentDeviceAssigned) {
                    PrimaryButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = dimensionResource(id = R.dimen.standard_button_height)),
                        title = stringResource(id = R.string.try_again),
                        onClick = {
                            onClick(ConflictEvent.Retry)
                        }
                    )
                } else {
                    // The Contact support button appears only in the no-replacement case and sends
                    // ConflictEvent.ContactSupport.
                    PrimaryButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = dimensionResource(id = R.dimen.standard_button_height)),
                        title = stringResource(id = R.string.contact_support),
                        onClick = {
                            onClick(ConflictEvent.ContactSupport)
                        }
                    )
                    // Here Try again is a secondary button, but it still sends the same Retry
                    // event as the primary Try again button above.
                    SecondaryButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = dimensionResource(id = R.dimen.standard_button_height)),
                        title = stringResource(id = R.string.try_again)
                    ) {
                        onClick(ConflictEvent.Retry)
                    }
                }

                // The account-removed link depends only on isFailedRma, independent of the button
                // set. It appears for the two FIRST_PAIR_FAILED states and never for the
                // FIRST_PAIR_THEN_SIGN_IN states.
                if (isFailedRma) {
                    Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.padding_24dp)))
                    // The link spans the full width, so its tap area covers the whole row, and a
                    // tap sends ConflictEvent.Unknown.
                    Text(
                        text = stringResource(id = R.string.determine_account_removed_camera_id),
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onClick(ConflictEvent.Unknown) },
                        color = colorResource(id = R.color.zendevan_blue),
                        fontWeight = FontWeight(400),
                        fontSize = TypographySizes.subtitle2,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

/**
 * A Composable that shows alerts for when there is no internet connection
 *
 * @param onClick The lambda to be invoked when a button is pressed
 * @param paddingValues The padding around the view
 */
@Composable
private fun NoInternetConflict(
    onClick: (ConflictEvent) -> Unit,
    paddingValues: PaddingValues
) {
    // The outer layout matches the other conflict screens: scaffold insets first, then the white
    // scrolling column.
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
            .background(Color.White)
            .verticalScroll(rememberScrollState())
            .padding(
                horizontal = dimensionResource(id = R.dimen.medium_padding),
                vertical = dimensionResource(id = R.dimen.xlarge_padding)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The bold title1 heading is centred; the two body texts below are start-aligned.
        Text(
            text = stringResource(id = R.string.we_cant_connect_camera_id),
            fontWeight = FontWeight.Bold,
            fontSize = TypographySizes.title1,
            textAlign = TextAlign.Center
        )
        // The illustration follows the same rule as the other layouts: cropped in portrait, fitted
        // otherwise.
        Image(
            painter = painterResource(id = R.drawable.conflict_road_next_image),
            contentDescription = "",
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(id = R.dimen.existing_device_status_header_size))
                .clearAndSetSemantics {}, //Description is not needed since this is an illustration
            contentScale = if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT) ContentScale.Crop else ContentScale.Fit
        )
        // The inner column indents the body text and buttons further.
        Column(
            modifier = Modifier.padding(
                horizontal = dimensionResource(id = R.dimen.medium_padding),
            ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Both texts on this screen use title3 size and are separated only by bottom padding,
            // so they read as two equal-weight paragraphs.
            Text(
                text = stringResource(id = R.string.connect_to_internet),
                modifier = Modifier.padding(
                    bottom = dimensionResource(id = R.dimen.medium_padding)
                ),
                fontSize = TypographySizes.title3,
                textAlign = TextAlign.Start
            )
            // The bottom padding on this text separates it from the button column, which has no
            // spacing of its own.
            Text(
                text = stringResource(id = R.string.conflict_no_internet_body),
                modifier = Modifier.padding(
                    bottom = dimensionResource(id = R.dimen.medium_padding)
                ),
                fontSize = TypographySizes.title3,
                textAlign = TextAlign.Start
            )
            // No retry action is offered on this screen; only Buy device and Dismiss are
            // available.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Buy device sends ConflictEvent.Cancel, consistent with the other layouts'
                // buy_device buttons.
                PrimaryButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = dimensionResource(id = R.dimen.standard_button_height)),
                    title = stringResource(id = R.string.buy_device),
                    onClick = {
                        onClick(ConflictEvent.Cancel)
                    }
                )
                // Dismiss sends ConflictEvent.Dismiss.
                SecondaryButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = dimensionResource(id = R.dimen.standard_button_height)),
                    title = stringResource(id = R.string.dismiss)
                ) {
                    onClick(ConflictEvent.Dismiss)
                }
            }
        }
    }
}

/**
 * A Composable for showing an error when a sub-user gets an non consumer device assigned to them
 *
 * @param onClick The lambda to be invoked when a button is pressed
 * @param paddingValues The padding around the view
 */
@Composable
private fun RoadPostProSubUserConflictView(
    onClick: (ConflictEvent) -> Unit,
    paddingValues: PaddingValues
) {
    // This layout serves both the non-normal user type and the
    // NON_CONSUMER_ACCOUNT_DEVICE_MISMATCH state.
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
            .background(Color.White)
            .verticalScroll(rememberScrollState())
            .padding(
                horizontal = dimensionResource(id = R.dimen.medium_padding),
                vertical = dimensionResource(id = R.dimen.xlarge_padding)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The bold title1 heading is centred, unlike the start-aligned body below.
        Text(
            text = stringResource(id = R.string.unable_to_connect_camera_id),
            fontWeight = FontWeight.Bold,
            fontSize = TypographySizes.title1,
            textAlign = TextAlign.Center
        )
        // The illustration is cropped in portrait and fitted in other orientations, as on the
        // other screens.
        Image(
            painter = painterResource(id = R.drawable.conflict_road_next_image),
            contentDescription = "",
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(id = R.dimen.existing_device_status_header_size))
                .clearAndSetSemantics { }, //Description is not needed since this is an illustration
            contentScale = if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT) ContentScale.Crop else ContentScale.Fit
        )
        // This screen has a single body text with no separate header line.
        Column(
            modifier = Modifier.padding(
                horizontal = dimensionResource(id = R.dimen.medium_padding),
            ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Vertical padding on this text provides the spacing both above it and before the
            // buttons.
            Text(
                text = stringResource(id = R.string.conflict_device_not_linked_body),
                modifier = Modifier.padding(
                    vertical = dimensionResource(id = R.dimen.padding_16dp)
                ),
                fontSize = TypographySizes.title3,
                textAlign = TextAlign.Start
            )
            // The two buttons map to events differently from the other layouts.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Exit is the primary action and reuses ConflictEvent.Dismiss, so it is handled
                // exactly like the Dismiss buttons on the other screens.
                PrimaryButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = dimensionResource(id = R.dimen.standard_button_height)),
                    title = stringResource(id = R.string.exit),
                    onClick = {
                        onClick(ConflictEvent.Dismiss)
                    }
                )
                // Contact your admin is the only button in this file that sends
                // ConflictEvent.Confirm; the view model must handle Confirm for it to do anything.
                SecondaryButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = dimensionResource(id = R.dimen.standard_button_height)),
                    title = stringResource(id = R.string.contact_your_admin)
                ) {
                    onClick(ConflictEvent.Confirm)
                }
            }
        }
    }
}
