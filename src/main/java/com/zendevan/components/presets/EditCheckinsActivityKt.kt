package com.zendevan.components.presets

import com.zendevan.earthmate.R

import android.view.View
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.viewinterop.AndroidView
import com.zendevan.components.compose.ActionButton
import com.zendevan.components.compose.NoInternetBanner
import com.zendevan.components.compose.TopBarWithTextButton
import com.zendevan.components.util.TypographySizes

/**
 * Composable function that shows the screen matching the current state of the view model.
 *
 * @param addRecipientsView: AddRecipientView to launch for the user to add a Recipient.
 * @param viewModel: View model providing the state of this screen.
 */
@Composable
fun EditCheckinsView(
    addRecipientsView: View,
    viewModel: EditCheckinsViewModel
) {
    val uiState by viewModel.editCheckinsUiStateFlow.collectAsState()
    // The connection flag is nullable and only an explicit false counts as offline here and in the
    // banner below; null leaves Save enabled and hides the banner.
    val hasInternetConnection = viewModel.hasInternetConnectionStateFlow.collectAsState().value
    val recipients by viewModel.recipientsListFlow.collectAsState()
    // True when the current recipients are the same as the initial ones.
    val isUnchanged =
        viewModel.initialRecipientList.map { it.address }.toSet() == recipients.map { it.address }.toSet() &&
            viewModel.initialRecipientList.size == recipients.size
    // States not listed fall to the else branch and render nothing.
    when (uiState) {
        // Edit mode also disables Save while the recipients match the initial list. The match
        // compares address sets plus list sizes, so order is ignored: initial [a, b] and current
        // [b, a] count as unchanged, and so do [a, b, b] and [a, a, b], since both give the set
        // {a, b} and size 3.
        EditCheckinsUiState.EDIT_CONTACTS -> AddOrEditCheckinContactsView(
            title = stringResource(id = R.string.checkins_edit_contacts_title),
            addRecipientsView = addRecipientsView,
            shouldDisableSave = hasInternetConnection == false || isUnchanged,
            hasInternetConnection = hasInternetConnection,
            onClick = { click -> viewModel.postClick(click) }
        )
        // Add mode ignores whether the list changed; only a known lack of connection disables
        // Save.
        EditCheckinsUiState.ADD_CONTACTS -> AddOrEditCheckinContactsView(
            title = stringResource(id = R.string.checkins_add_contacts_title),
            addRecipientsView = addRecipientsView,
            shouldDisableSave = hasInternetConnection == false,
            hasInternetConnection = hasInternetConnection,
            onClick = { click -> viewModel.postClick(click) }
        )
        EditCheckinsUiState.LOADING -> Loading(message = stringResource(id = R.string.checkins_loading))
        // Tapping the error button sends UiState.Empty, which returns to the editing state; the
        // error view has no other action.
        EditCheckinsUiState.ERROR -> Error(
            title = stringResource(id = R.string.checkins_error_title),
            subtitle = stringResource(id = R.string.checkins_error_subtitle),
            onClick = { viewModel.postClick(UiState.Empty) }
        )
        else -> {}
    }
}

/**
 * Publicly accessible Composable function that allows for the Add or Edit Recipients Composable to
 * be called from other classes.
 *
 * @param title: Dynamic Top App Bar Title.
 * @param addRecipientsView: AddRecipientView to launch for the user to add a Recipient.
 * @param shouldDisableSave: Whether the Save Button should be disabled or not based on a forced
 * condition.
 * @param hasInternetConnection: Whether the Device has a valid Internet Connection or not.
 * @param onClick: Lambda function that gets executed when a user taps on the Action Buttons.
 */
@Composable
fun AddOrEditCheckinContactsView(
    title: String,
    addRecipientsView: View,
    shouldDisableSave: Boolean,
    hasInternetConnection: Boolean?,
    onClick: (uiState: UiState) -> Unit
) {
    // The top bar reports a save tap as UiState.Error, which the activity handles as the save, and
    // a cancel tap as UiState.Content, which closes the screen, through the same onClick lambda.
    Scaffold(
        topBar = {
            TopBarWithTextButton(
                title = title,
                navigationIcon = android.R.drawable.ic_menu_close_clear_cancel,
                navigationAccessibilityText = stringResource(id = R.string.text_action_cancel),
                onNavigate = { onClick(UiState.Content) },
                shouldDisableActionButton = shouldDisableSave,
                actionTitle = stringResource(id = R.string.okay),
                onActionClick = { onClick(UiState.Error) }
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.checkins_content_spacing)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // AndroidView for RecipientsView
            AddRecipientsBar(
                addRecipientsView = addRecipientsView,
                hasInternetConnection = hasInternetConnection
            )
            // The bordered card shows a fixed hint below the recipients bar and takes no input.
            Card(
                modifier = Modifier
                    .padding(dimensionResource(id = R.dimen.default_padding))
                    .fillMaxWidth()
                    .wrapContentHeight(),
                shape = RoundedCornerShape(dimensionResource(id = R.dimen.checkins_card_corner_radius)),
                border = BorderStroke(dimensionResource(id = R.dimen.checkins_card_border_width), Color.Black)
            ) {
                Text(
                    text = stringResource(id = R.string.onmessage_startfinishcheckin_select_category_hint),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(dimensionResource(id = R.dimen.default_padding)),
                    color = Color.Unspecified,
                    fontSize = TypographySizes.paragraph1,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Composable function used to add the RecipientView to the Add or Edit Contacts Views for this
 * Activity Class.
 *
 * @param addRecipientsView: AddRecipientView to launch for the user to add a Recipient.
 * @param hasInternetConnection: Whether the Device has a valid Internet Connection or not.
 */
@Composable
fun AddRecipientsBar(
    modifier: Modifier = Modifier,
    addRecipientsView: View,
    hasInternetConnection: Boolean?
) {
    // The factory hands back the View passed in rather than building one, and update is empty, so
    // a different View passed in a later recomposition is not picked up while this node stays in
    // the composition. An Android View can have only one parent, so the same instance cannot be
    // shown by two of these bars at once.
    Column(
        modifier = modifier
    ) {
        // AndroidView for RecipientsView
        AndroidView(
            factory = { _ -> addRecipientsView },
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            update = { }
        )
        // Checking for Internet Connectivity and showing a Banner if there is none.
        if (hasInternetConnection == false) {
            // The banner is drawn below the recipients view and pushed down by the vertical
            // spacing offset.
            NoInternetBanner(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .offset(y = dimensionResource(id = R.dimen.vertical_spacing)),
                message = stringResource(id = R.string.toast_no_internet),
                backgroundColor = colorResource(id = R.color.red_8F0304),
                textColor = Color.Unspecified
            )
        }
    }
}

/**
 * Composable function showing a centered message with a progress indicator.
 *
 * @param message: Message shown above the progress indicator.
 */
@Composable
fun Loading(message: String) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(dimensionResource(id = R.dimen.default_padding)),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.checkins_loading_spacing)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = message,
                textAlign = TextAlign.Center
            )
            // Semantics are cleared so screen readers skip the spinner and read only the message
            // above it. The track uses the same red as the indicator at half alpha.
            CircularProgressIndicator(
                modifier = Modifier
                    .size(dimensionResource(id = R.dimen.checkins_loading_indicator_size))
                    .clearAndSetSemantics { },
                color = colorResource(id = R.color.red_8F0304),
                trackColor = colorResource(id = R.color.red_8F0304).copy(alpha = 0.5f)
            )
        }
    }
}

/**
 * Composable function showing an error with an image, a title, a subtitle and an action button.
 *
 * @param title: Title of the error.
 * @param subtitle: Description of the error.
 * @param onClick: Lambda function that gets executed when a user taps on the button.
 */
@Composable
fun Error(
    title: String,
    subtitle: String,
    onClick: () -> Unit
) {
    // The outer column scrolls so the image, texts and button stay reachable when they do not fit
    // on screen.
    Column(
        modifier = Modifier
            .padding(dimensionResource(id = R.dimen.default_padding))
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.checkins_empty_contacts),
                contentDescription = "",
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            )
            Text(
                text = title,
                fontSize = TypographySizes.title2,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Text(
                text = subtitle,
                fontSize = TypographySizes.paragraph1,
                textAlign = TextAlign.Center
            )
        }
        // Arguments are positional: modifier, button text, then the callback, which is passed on
        // unchanged. The minimum height keeps the button from shrinking below that size.
        ActionButton(
            Modifier
                .fillMaxWidth()
                .heightIn(min = dimensionResource(id = R.dimen.checkins_save_button_height)),
            stringResource(id = R.string.checkins_save),
            onClick
        )
    }
}
