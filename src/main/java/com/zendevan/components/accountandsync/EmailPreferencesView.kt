/*
 * Renders the email preference screen from four state flows on the view model and sends every user
 * action back through viewModel.postClick as an EmailPreferenceAction: NavigateBack from the
 * toolbar arrow, CheckBox with the new value from the checkbox, and SubmitClicked from the button.
 * The screen holds no state of its own. The checkbox, button label and enabled flags are all
 * recomputed from the collected flows on each recomposition, so anything visible changes only when
 * the view model updates those flows. While the error dialog flow is true, both the checkbox and
 * the submit button are disabled.
 */
package com.zendevan.components.accountandsync

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import com.zendevan.components.R
import com.zendevan.components.compose.PrimaryButtonWithLoadingIndicator
import com.zendevan.components.compose.TopBarWithProgressIndicator
import com.zendevan.components.util.TypographySizes

/**
 * Email preferences screen with an opt-in checkbox and a submit button.
 */
@Composable
fun EmailPreferencesView(viewModel: EmailPreferencesViewModel) {
    // Each collectAsState call subscribes to one view model flow and recomposes the screen when it
    // emits; a null opt-in value is shown as unchecked below.
    val optInCheckBoxValue = viewModel.emailOptInFlow.collectAsState()
    val buttonState = viewModel.buttonStateFlow.collectAsState()
    val shouldShowErrorDialog = viewModel.shouldShowErrorDialog.collectAsState()
    val shouldShowLoadingIndicator = viewModel.shouldShowLoadingIndicator.collectAsState()

    // The Scaffold's paddingValues are applied first so the content starts below the top bar; the
    // screen padding is added inside the scroll.
    Scaffold(
            topBar = {
                TopBarWithProgressIndicator(
                        title = stringResource(id = R.string.title_activity_email_preferences),
                        navigationIcon = R.drawable.ic_back_arrow,
                        navigationAccessibilityText = stringResource(id = R.string.cd_back_arrow_icon),
                        onNavigate = { viewModel.postClick(EmailPreferenceAction.NavigateBack) },
                        showProgress = shouldShowLoadingIndicator.value,
                        actions = {}
                )
            }
    ) { paddingValues ->
        Column(
                modifier = Modifier
                        .padding(paddingValues)
                        .fillMaxSize()
                        .background(Color.White)
                        .verticalScroll(rememberScrollState())
                        .padding(
                                horizontal = dimensionResource(id = R.dimen.screen_padding_horizontal),
                                vertical = dimensionResource(id = R.dimen.screen_padding_vertical)
                        ),
                verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.screen_padding_horizontal))
        ) {
            Text(
                    text = stringResource(R.string.email_preference_header),
                    fontSize = TypographySizes.subtitle4
            )
            Row(
                    verticalAlignment = Alignment.CenterVertically
            ) {

                // Tapping does not toggle the box locally: it only posts the new value, and the
                // checkmark changes once the view model writes that value into emailOptInFlow.
                Checkbox(
                        checked = optInCheckBoxValue.value ?: false,
                        onCheckedChange = {
                            viewModel.postClick(
                                    EmailPreferenceAction.CheckBox(it)
                            )
                        },
                        enabled = !shouldShowErrorDialog.value,
                        colors = CheckboxDefaults.colors(
                                checkedColor = colorResource(id = R.color.checkbox_selected),
                                uncheckedColor = Color.Gray,
                                checkmarkColor = Color.White,
                                disabledCheckedColor = Color.Gray,
                                disabledUncheckedColor = Color.Gray
                        )
                )
                Text(
                        text = stringResource(R.string.email_preference_opt_in_option),
                        fontSize = TypographySizes.subtitle4
                )
            }
            // The arguments are positional. The fourth argument is true only in DISABLED_LOADING,
            // and the fifth needs both ENABLED and no error dialog. For example, ENABLED while the
            // error dialog flow is true gives a disabled button.
            PrimaryButtonWithLoadingIndicator(
                    Modifier
                            .fillMaxWidth()
                            .heightIn(min = dimensionResource(id = R.dimen.screen_padding_vertical)),
                    stringResource(R.string.email_preview_submit_button_state_text),
                    stringResource(
                            if (buttonState.value == ButtonState.DISABLED_LOADING) {
                                // Only the DISABLED_LOADING state swaps in the loading label.
                                R.string.email_preview_submit_button_state_loading_text
                            } else {
                                // Every other ButtonState uses the normal submit label, the same
                                // string passed as the second argument.
                                R.string.email_preview_submit_button_state_text
                            }
                    ),
                    buttonState.value == ButtonState.DISABLED_LOADING,
                    buttonState.value == ButtonState.ENABLED && !shouldShowErrorDialog.value,
                    { viewModel.postClick(EmailPreferenceAction.SubmitClicked) }
            )
        }
    }
}
