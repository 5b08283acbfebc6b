/*
 * Renders the screen shown when device pairing hits an account or device conflict, choosing one of
 * several full-screen layouts. ConflictView first calls DeviceConnectionUtils.isRoadPostProUser.
 * When that returns false, it shows the sub-user layout. Otherwise it reads the current
 * ConflictUiState and maps each listed state to one of four layouts, with Boolean flags picking
 * the wording and the buttons. Each layout keeps no state beyond its scroll position and reports
 * taps only by passing a ConflictAction to a callback, which ConflictView binds to the view
 * model's onClick. All layouts share one skeleton: title, decorative error image, body text, then
 * a column of buttons.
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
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

import com.zendevan.components.compose.CommonFilledButton
import com.zendevan.components.compose.OutlinedDestructiveButton
import com.zendevan.components.compose.TextButton
import com.zendevan.earthmate.R

import device.DeviceConnectionUtils

import pairing.ConflictAction
import pairing.ConflictViewModel

import theme.Theme

/**
 * Entry point for the conflict screen. The ui state is read through collectAsState, so the screen
 * recomposes whenever the view model's uiState StateFlow emits. The scaffold supplies the top bar
 * and the insets in paddingValues, and every layout applies those insets first so its content
 * starts below the bar.
 */
@Composable
fun ConflictView(viewModel: ConflictViewModel) {
    Scaffold(
        topBar = {
            EarthmateBackCustomTitleBar()
        },
    ) { paddingValues ->
        if (!DeviceConnectionUtils.isRoadPostProUser(LocalContext.current)) {
            // This branch runs whenever isRoadPostProUser returns false for the current context.
            // The ui state is never read here, so this layout appears no matter which conflict the
            // view model reports.
            RoadPostProSubUserConflictView(viewModel::onClick, paddingValues)
        } else {
            // The state is collected only in this branch. Each constant maps to a layout plus
            // flags. For example, FIRST_PAIR_FAILED_RMA_SWAP gives IncorrectDeviceAccountView with
            // both flags true, so only the Cancel sign-in button and the support link appear. Any
            // state not listed falls into the empty else branch and leaves the area below the top
            // bar blank.
            when (viewModel.uiState.collectAsState().value) {
                // didCallFail = false selects the definite "can be active" sentence and hides the
                // contact-support link.
                ConflictUiState.FIRST_SIGN_IN_THEN_PAIR_DIFFERENT_DEVICE -> {
                    DeviceAlreadyActivatedConflict(
                        viewModel::onClick,
                        paddingValues = paddingValues,
                        didCallFail = false,
                    )
                }

                // Same layout as the state above. didCallFail = true swaps in the hedged "might be
                // active" sentence and adds the contact-support link.
                ConflictUiState.FIRST_SIGN_IN_FAILED_DEVICE_AVAILABILITY -> {
                    DeviceAlreadyActivatedConflict(
                        viewModel::onClick,
                        didCallFail = true,
                        paddingValues = paddingValues,
                    )
                }

                // This is the only state routed to NoInternetConflict. That layout takes no flags,
                // so its content never varies.
                ConflictUiState.NO_INTERNET -> {
                    NoInternetConflict(
                        viewModel::onClick,
                        paddingValues = paddingValues,
                    )
                }

                // Both flags are false: the layout shows Sign in as owner plus Cancel sign-in,
                // with no support link.
                ConflictUiState.FIRST_PAIR_THEN_SIGN_IN_DIFFERENT_ACCOUNT_NO_DEVICE_ASSIGNED -> {
                    IncorrectDeviceAccountView(
                        viewModel::onClick,
                        paddingValues = paddingValues,
                        accountHasAssignedDevice = false,
                        didCallFail = false,
                    )
                }

                // accountHasAssignedDevice = true drops the Sign in as owner button, leaving
                // Cancel sign-in as the single filled button.
                ConflictUiState.FIRST_PAIR_THEN_SIGN_IN_DIFFERENT_ACCOUNT_ANOTHER_DEVICE_ASSIGNED -> {
                    IncorrectDeviceAccountView(
                        viewModel::onClick,
                        accountHasAssignedDevice = true,
                        didCallFail = false,
                        paddingValues = paddingValues,
                    )
                }

                // Keeps both sign-in buttons of the unassigned case, but switches to the hedged
                // wording and shows the support link.
                ConflictUiState.FIRST_PAIR_FAILED_DEVICE_AVAILABILITY -> {
                    IncorrectDeviceAccountView(
                        viewModel::onClick,
                        accountHasAssignedDevice = false,
                        didCallFail = true,
                        paddingValues = paddingValues,
                    )
                }

                // Both flags are true, so only Cancel sign-in remains and the support link is
                // added below it.
                ConflictUiState.FIRST_PAIR_FAILED_RMA_SWAP -> {
                    IncorrectDeviceAccountView(
                        viewModel::onClick,
                        accountHasAssignedDevice = true,
                        didCallFail = true,
                        paddingValues = paddingValues,
                    )
                }

                // With didCallFail = false, this layout uses the definite "already active on this
                // account" sentence and offers only Sign out and Cancel pairing.
                ConflictUiState.DIFFERENT_DEVICE_ACTIVE_ON_ACCOUNT -> {
                    DifferentDeviceActiveConflict(
                        viewModel::onClick,
                        paddingValues = paddingValues,
                        didCallFail = false,
                    )
                }

                // Same layout with didCallFail = true, which gives the hedged "might be already
                // active" wording plus the contact-support link.
                ConflictUiState.FIRST_SIGN_IN_FAILED_CAN_RMA_SWAP -> {
                    DifferentDeviceActiveConflict(
                        viewModel::onClick,
                        didCallFail = true,
                        paddingValues = paddingValues,
                    )
                }

                else -> {}
            }
        }
    }
}

/**
 * Layout used for two states that differ only in didCallFail. It offers three exits in this order:
 * a filled button dispatching SignInAsOwner, an outlined button dispatching SignOut and a text
 * button dispatching Cancel. When didCallFail is true, the first body sentence changes and a
 * contact-support link is appended.
 */
@Composable
fun DeviceAlreadyActivatedConflict(
    onClick: (ConflictAction) -> Unit,
    paddingValues: PaddingValues,
    didCallFail: Boolean,
) {
    // The modifier order matters. Scaffold padding comes before the white background, so the
    // background does not extend under the top bar insets. fillMaxSize comes before
    // verticalScroll, so the scroll viewport fills the remaining space. The second padding comes
    // after verticalScroll, so it sits inside the scrolled content and moves with it. The error
    // image below is decorative: its empty contentDescription and clearAndSetSemantics remove it
    // from the accessibility tree. Because fillMaxWidth runs before size, the image box takes the
    // full width and only its height comes from error_image_size. In portrait the image is cropped
    // to fill that box; otherwise it is only scaled down if it is too large.
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
            .background(color = Color.White)
            .verticalScroll(rememberScrollState())
            .padding(
                horizontal = dimensionResource(R.dimen.explore_login_medium_padding),
                vertical = dimensionResource(R.dimen.medium_small_padding),
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Title
        Text(
            text = stringResource(R.string.label_device_already_activated),
            textAlign = TextAlign.Center,
            fontSize = Theme.titleTextSize,
            fontWeight = FontWeight.Bold,
        )

        // Large error image
        Image(
            painter = painterResource(R.drawable.ic_error),
            contentDescription = "",
            modifier = Modifier
                .fillMaxWidth()
                .size(dimensionResource(R.dimen.error_image_size))
                .clearAndSetSemantics { },
            contentScale = if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT) ContentScale.Crop else ContentScale.Inside,
        )

        // Body
        Column(
            modifier = Modifier
                .padding(horizontal = dimensionResource(R.dimen.explore_login_medium_padding)),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Only this sentence depends on didCallFail. The hedged "might be" wording is used
            // when the call failed.
            Text(
                text = if (didCallFail) {
                    stringResource(R.string.label_device_might_be_active_on_one_account)
                } else {
                    stringResource(R.string.label_device_can_be_active_on_one_account)
                },
                fontSize = Theme.bodyTextSize,
                textAlign = TextAlign.Start,
            )
            // This warning appears in both variants. Its vertical padding separates it from the
            // sentence above and from the buttons below.
            Text(
                text = stringResource(R.string.label_signing_to_different_account_will_remove_data),
                modifier = Modifier
                    .padding(
                        vertical = dimensionResource(R.dimen.large_medium_padding),
                    ),
                fontSize = Theme.noticeTextSize,
                textAlign = TextAlign.Start,
            )

            // Buttons
            Column {
                // Tapping passes ConflictAction.SignInAsOwner to the callback, which ConflictView
                // wires to the view model's onClick.
                CommonFilledButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .widthIn(min = dimensionResource(R.dimen.explore_login_text_horizontal_padding)),
                    text = stringResource(R.string.button_label_sign_in_as_owner),
                    onClick = { onClick(ConflictAction.SignInAsOwner) },
                )

                // Tapping dispatches ConflictAction.SignOut. The label reads as signing out and
                // then continuing to pair.
                OutlinedDestructiveButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .widthIn(min = dimensionResource(R.dimen.explore_login_text_horizontal_padding)),
                    content = stringResource(R.string.button_label_sign_out_continue_pairing),
                    onClick = { onClick(ConflictAction.SignOut) },
                )

                // Tapping dispatches ConflictAction.Cancel, the same action used by the
                // cancel-pairing buttons in the other layouts.
                TextButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .widthIn(min = dimensionResource(R.dimen.explore_login_text_horizontal_padding)),
                    content = stringResource(R.string.button_label_cancel_pairing),
                    onClick = { onClick(ConflictAction.Cancel) },
                )
                // When the call failed, offer a way to contact support
                if (didCallFail) {
                    // A fixed-size gap keeps the link from sitting directly under the last button.
                    // It is added only together with the link.
                    Spacer(
                        // padding
                        modifier = Modifier.size(dimensionResource(R.dimen.medium_large_padding)),
                    )
                    // Plain text made tappable with clickable. Because fillMaxWidth precedes
                    // clickable, the whole row width is the tap target. Tapping dispatches
                    // ConflictAction.ContactSupport.
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(
                                onClick = {
                                    onClick(ConflictAction.ContactSupport)
                                },
                            ),
                        text = stringResource(R.string.label_contact_support),
                        color = colorResource(R.color.colorPrimary),
                        fontSize = Theme.linkTextSize,
                        fontWeight = FontWeight(400),
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}

/**
 * Layout used for two states that differ only in didCallFail. It has two buttons, SignOut then
 * Cancel, and adds the contact-support link when didCallFail is true. Its skeleton and modifier
 * chain match DeviceAlreadyActivatedConflict.
 */
@Composable
fun DifferentDeviceActiveConflict(
    onClick: (ConflictAction) -> Unit,
    paddingValues: PaddingValues,
    didCallFail: Boolean,
) {
    // Uses the same modifier chain as DeviceAlreadyActivatedConflict, so insets, scrolling and
    // inner padding behave the same here.
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
            .background(color = Color.White)
            .verticalScroll(rememberScrollState())
            .padding(
                horizontal = dimensionResource(R.dimen.explore_login_medium_padding),
                vertical = dimensionResource(R.dimen.medium_small_padding),
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Title
        Text(
            text = stringResource(R.string.label_different_device_active),
            textAlign = TextAlign.Center,
            fontSize = Theme.titleTextSize,
            fontWeight = FontWeight.Bold,
        )

        // Large error image
        Image(
            painter = painterResource(R.drawable.ic_error),
            contentDescription = "",
            modifier = Modifier
                .fillMaxWidth()
                .size(dimensionResource(R.dimen.error_image_size))
                .clearAndSetSemantics { },
            contentScale = if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT) ContentScale.Crop else ContentScale.Inside,
        )

        // Body
        Column(
            modifier = Modifier
                .padding(horizontal = dimensionResource(R.dimen.explore_login_medium_padding)),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // didCallFail picks between the hedged and the definite form of the "already active on
            // this account" sentence.
            Text(
                text = if (didCallFail) {
                    stringResource(R.string.label_device_might_be_already_active_on_this_account)
                } else {
                    stringResource(R.string.label_device_already_active_on_this_account)
                },
                fontSize = Theme.bodyTextSize,
                textAlign = TextAlign.Start,
            )
            // This informative note appears in both variants, padded vertically between the body
            // sentence and the buttons.
            Text(
                text = stringResource(R.string.label_if_you_pair_a_new_device_informative),
                modifier = Modifier
                    .padding(
                        vertical = dimensionResource(R.dimen.large_medium_padding),
                    ),
                fontSize = Theme.noticeTextSize,
                textAlign = TextAlign.Start,
            )

            // Buttons
            Column {
                // Unlike DeviceAlreadyActivatedConflict, the filled action here is SignOut, and no
                // SignInAsOwner option is offered.
                CommonFilledButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .widthIn(min = dimensionResource(R.dimen.explore_login_text_horizontal_padding)),
                    text = stringResource(R.string.button_label_sign_out_continue_pairing),
                    onClick = { onClick(ConflictAction.SignOut) },
                )

                // Dispatches ConflictAction.Cancel under the cancel-pairing label.
                OutlinedDestructiveButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .widthIn(min = dimensionResource(R.dimen.explore_login_text_horizontal_padding)),
                    content = stringResource(R.string.button_label_cancel_pairing),
                    onClick = { onClick(ConflictAction.Cancel) },
                )

                // When the call failed, offer a way to contact support
                if (didCallFail) {
                    // A gap before the support link, added only together with it.
                    Spacer(
                        // padding
                        modifier = Modifier.size(dimensionResource(R.dimen.medium_large_padding)),
                    )
                    // Full-width tappable text dispatching ContactSupport. It is present only when
                    // didCallFail is true.
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(
                                onClick = {
                                    onClick(ConflictAction.ContactSupport)
                                },
                            ),
                        text = stringResource(R.string.label_contact_support),
                        color = colorResource(R.color.colorPrimary),
                        fontSize = Theme.linkTextSize,
                        fontWeight = FontWeight(400),
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}

/**
 * Layout used for four FIRST_PAIR states. accountHasAssignedDevice decides the buttons, and
 * didCallFail decides the wording and the support link. The four flag combinations therefore give
 * four different screens while sharing one body.
 */
@Composable
fun IncorrectDeviceAccountView(
    onClick: (ConflictAction) -> Unit,
    paddingValues: PaddingValues,
    accountHasAssignedDevice: Boolean,
    didCallFail: Boolean,
) {
    // Uses the same modifier chain as the other layouts, with scaffold insets outside and content
    // padding inside the scroll.
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
            .background(color = Color.White)
            .verticalScroll(rememberScrollState())
            .padding(
                horizontal = dimensionResource(R.dimen.explore_login_medium_padding),
                vertical = dimensionResource(R.dimen.medium_small_padding),
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Title
        Text(
            text = stringResource(R.string.label_incorrect_device_account_title),
            textAlign = TextAlign.Center,
            fontSize = Theme.titleTextSize,
            fontWeight = FontWeight.Bold,
        )

        // Large error image
        Image(
            painter = painterResource(R.drawable.ic_error),
            contentDescription = "",
            modifier = Modifier
                .fillMaxWidth()
                .size(dimensionResource(R.dimen.error_image_size))
                .clearAndSetSemantics { },
            contentScale = if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT) ContentScale.Crop else ContentScale.Inside,
        )

        // Body
        Column(
            modifier = Modifier
                .padding(horizontal = dimensionResource(R.dimen.explore_login_medium_padding)),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Builds one paragraph by passing two strings into the paragraphs_separated_by_space
            // format resource. The first argument is the hedged or definite sentence chosen by
            // didCallFail; the second always asks the user to cancel sign-in. The inner
            // stringResource calls run first, and their results become the format arguments.
            Text(
                text = stringResource(
                    R.string.paragraphs_separated_by_space,
                    if (didCallFail) {
                        stringResource(R.string.label_device_might_be_active_on_one_account)
                    } else {
                        stringResource(R.string.label_device_can_be_active_on_one_account)
                    },
                    stringResource(R.string.label_cancel_sign_in_to_continue),
                ),
                fontSize = Theme.bodyTextSize,
                textAlign = TextAlign.Start,
            )
            // This data-loss warning appears in all four flag combinations.
            Text(
                text = stringResource(R.string.label_signing_to_different_account_will_remove_data),
                modifier = Modifier
                    .padding(
                        vertical = dimensionResource(R.dimen.large_medium_padding),
                    ),
                fontSize = Theme.noticeTextSize,
                textAlign = TextAlign.Start,
            )

            // Buttons
            Column {
                // When the account already has a device assigned, only Cancel sign-in is offered,
                // as the filled button. Otherwise Sign in as owner comes first and Cancel sign-in
                // moves down to the outlined button.
                if (accountHasAssignedDevice) {
                    // Dispatches CancelSignIn, which is a different action from the Cancel that
                    // the pairing layouts send.
                    CommonFilledButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .widthIn(min = dimensionResource(R.dimen.explore_login_text_horizontal_padding)),
                        text = stringResource(R.string.button_label_cancel_sign_in),
                        onClick = { onClick(ConflictAction.CancelSignIn) },
                    )
                } else {
                    // The first of the two buttons in the unassigned case; it dispatches
                    // SignInAsOwner.
                    CommonFilledButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .widthIn(min = dimensionResource(R.dimen.explore_login_text_horizontal_padding)),
                        text = stringResource(R.string.button_label_sign_in_as_owner),
                        onClick = { onClick(ConflictAction.SignInAsOwner) },
                    )

                    // Sends the same CancelSignIn action as the assigned case, only shown here as
                    // the secondary outlined button.
                    OutlinedDestructiveButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .widthIn(min = dimensionResource(R.dimen.explore_login_text_horizontal_padding)),
                        content = stringResource(R.string.button_label_cancel_sign_in),
                        onClick = { onClick(ConflictAction.CancelSignIn) },
                    )
                }

                // When the call failed, offer a way to contact support
                if (didCallFail) {
                    // A gap before the support link, added only together with it.
                    Spacer(
                        // padding
                        modifier = Modifier.size(dimensionResource(R.dimen.medium_large_padding)),
                    )
                    // Full-width tappable support link dispatching ContactSupport. It is shown
                    // whenever didCallFail is true, regardless of accountHasAssignedDevice.
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(
                                onClick = {
                                    onClick(ConflictAction.ContactSupport)
                                },
                            ),
                        text = stringResource(R.string.label_contact_support),
                        color = colorResource(R.color.colorPrimary),
                        fontSize = Theme.linkTextSize,
                        fontWeight = FontWeight(400),
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}

/**
 * Layout for the NO_INTERNET state. It takes no flags, shows two fixed body paragraphs and offers
 * SignOut and Cancel, with no contact-support link.
 */
@Composable
fun NoInternetConflict(
    onClick: (ConflictAction) -> Unit,
    paddingValues: PaddingValues,
) {
    // Uses the same modifier chain as the other layouts: insets first, then background, scroll and
    // inner padding.
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
            .background(color = Color.White)
            .verticalScroll(rememberScrollState())
            .padding(
                horizontal = dimensionResource(R.dimen.explore_login_medium_padding),
                vertical = dimensionResource(R.dimen.medium_small_padding),
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Title
        Text(
            text = stringResource(R.string.label_no_internet),
            textAlign = TextAlign.Center,
            fontSize = Theme.titleTextSize,
            fontWeight = FontWeight.Bold,
        )

        // Large error image
        Image(
            painter = painterResource(R.drawable.ic_error),
            contentDescription = "",
            modifier = Modifier
                .fillMaxWidth()
                .size(dimensionResource(R.dimen.error_image_size))
                .clearAndSetSemantics { },
            contentScale = if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT) ContentScale.Crop else ContentScale.Inside,
        )

        // Body
        Column(
            modifier = Modifier
                .padding(horizontal = dimensionResource(R.dimen.explore_login_medium_padding)),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Uses bottom-only padding instead of the vertical padding seen in the other layouts,
            // so the gaps after each of the two paragraphs are the same.
            Text(
                modifier = Modifier
                    .padding(
                        bottom = dimensionResource(R.dimen.explore_login_medium_padding),
                    ),
                text = stringResource(R.string.label_internet_is_required_to_pair_a_device),
                fontSize = Theme.bodyTextSize,
                textAlign = TextAlign.Start,
            )
            // The second paragraph, also padded at the bottom to separate it from the buttons.
            Text(
                modifier = Modifier
                    .padding(
                        bottom = dimensionResource(R.dimen.explore_login_medium_padding),
                    ),
                text = stringResource(R.string.label_sign_out_and_continue_pairing_your_device),
                fontSize = Theme.bodyTextSize,
                textAlign = TextAlign.Start,
            )

            // Buttons
            Column {
                // The filled action dispatches ConflictAction.SignOut.
                CommonFilledButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .widthIn(min = dimensionResource(R.dimen.explore_login_text_horizontal_padding)),
                    text = stringResource(R.string.button_label_sign_out_continue_pairing),
                    onClick = { onClick(ConflictAction.SignOut) },
                )

                // The outlined action dispatches ConflictAction.Cancel.
                OutlinedDestructiveButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .widthIn(min = dimensionResource(R.dimen.explore_login_text_horizontal_padding)),
                    content = stringResource(R.string.button_label_cancel_pairing),
                    onClick = { onClick(ConflictAction.Cancel) },
                )
            }
        }
    }
}

/**
 * Layout shown whenever isRoadPostProUser returns false. It never sees the ui state, has a single
 * body paragraph and two buttons, and has no contact-support link.
 */
@Composable
fun RoadPostProSubUserConflictView(
    onClick: (ConflictAction) -> Unit,
    paddingValues: PaddingValues,
) {
    // Uses the same modifier chain as the other layouts, so insets and scrolling match them.
    Column(
        modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
            .background(color = Color.White)
            .verticalScroll(rememberScrollState())
            .padding(
                horizontal = dimensionResource(R.dimen.explore_login_medium_padding),
                vertical = dimensionResource(R.dimen.medium_small_padding),
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Title
        Text(
            text = stringResource(R.string.label_account_and_device_do_not_match),
            textAlign = TextAlign.Center,
            fontSize = Theme.titleTextSize,
            fontWeight = FontWeight.Bold,
        )

        // Large error image
        Image(
            painter = painterResource(R.drawable.ic_error),
            contentDescription = "",
            modifier = Modifier
                .fillMaxWidth()
                .size(dimensionResource(R.dimen.error_image_size))
                .clearAndSetSemantics { },
            contentScale = if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT) ContentScale.Crop else ContentScale.Inside,
        )

        // Body
        Column(
            modifier = Modifier
                .padding(horizontal = dimensionResource(R.dimen.explore_login_medium_padding)),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The only body paragraph, padded vertically between the image and the buttons.
            Text(
                text = stringResource(R.string.label_this_device_is_not_associated_with_this_account),
                modifier = Modifier
                    .padding(
                        vertical = dimensionResource(R.dimen.large_medium_padding),
                    ),
                fontSize = Theme.bodyTextSize,
                textAlign = TextAlign.Start,
            )

            // Buttons
            Column {
                // The label reads as unpairing, but the action dispatched is
                // ConflictAction.Cancel, the same action the cancel-pairing buttons send in the
                // other layouts.
                CommonFilledButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .widthIn(min = dimensionResource(R.dimen.explore_login_text_horizontal_padding)),
                    text = stringResource(R.string.label_unpair_device),
                    onClick = { onClick(ConflictAction.Cancel) },
                )

                // Dispatches SignOutOnly rather than SignOut, so this tap is reported separately
                // from the sign-out-and-continue-pairing action used elsewhere in this file.
                OutlinedDestructiveButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .widthIn(min = dimensionResource(R.dimen.explore_login_text_horizontal_padding)),
                    content = stringResource(R.string.label_sign_out),
                    onClick = { onClick(ConflictAction.SignOutOnly) },
                )
            }
        }
    }
}
