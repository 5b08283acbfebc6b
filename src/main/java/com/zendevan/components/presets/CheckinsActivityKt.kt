/*
 * Renders the check-ins screen in Compose. CheckinsContent collects the view model's flows and
 * shows one of two things: the check-in list, or a full-size dialog with language selection, a
 * saving message or an error. The list layout depends on whether the app can send, and rearranges
 * the same two sections: contacts (avatar collage, recipient names, buttons) and messages
 * (tappable cards or a plain numbered list). Every user action goes up as an EditCheckinsEvent
 * through a single onClick callback, which CheckinsContent wires to viewModel.emitCheckinClick.
 * The view model therefore owns all state changes, and these functions only read state.
 */
package com.zendevan.components.presets

import com.zendevan.earthmate.R

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import coil.compose.AsyncImage
import com.zendevan.components.compose.DialogWithContent
import com.zendevan.components.compose.PrimaryButton
import com.zendevan.components.compose.SecondaryButton
import com.zendevan.components.compose.TopBarWithTextButton
import com.zendevan.components.util.TypographySizes
import com.zendevan.datacore.messaging.PresetMessage
import com.zendevan.datacore.messaging.Recipient

/**
 * Each flow is read with collectAsState, so any emission recomposes this function and re-picks the
 * branch. The CHECKINS state gets the full screen, and every other state is drawn inside a
 * full-size dialog.
 */
@Composable
fun CheckinsContent(
    viewModel: CheckinsViewModel,
    canSendFromApp: Boolean
) {
    // This stays a State rather than its value because handleBackPress is an extension on State
    // and reads the value only when the dialog is dismissed.
    val checkinsViewState = viewModel.checkinsUiStateFlow.collectAsState()
    // Until the flow emits, the selection starts as the code from getCheckinsLanguageCode for the
    // current context. Save compares against this same call below.
    val selectedLanguage =
        viewModel.selectedLanguageFlow.collectAsState(initial = getCheckinsLanguageCode(LocalContext.current))
    // Only the current value is kept, so a change in connectivity recomposes the screen and
    // re-evaluates whether Save is enabled.
    val hasInternetConnection = viewModel.hasInternetConnectionStateFlow.collectAsState().value

    // The list screen is drawn outside the dialog, so the when below never meets CHECKINS.
    if (checkinsViewState.value == CheckinsUiState.CHECKINS) {
        CheckinsView(
            recipients = viewModel.checkinRecipientsFlow.collectAsState().value,
            checkins = viewModel.checkinsFlow.collectAsState().value,
            canSendFromApp = canSendFromApp,
            onClick = viewModel::emitCheckinClick
        )
    } else {
        // Dismissing the dialog goes through handleBackPress, which acts only in the LANGUAGE
        // state.
        DialogWithContent(
            modifier = Modifier.fillMaxSize(),
            onDismissRequest = { checkinsViewState.handleBackPress(viewModel) }
        ) {
            // States other than LANGUAGE, LOADING and ERROR fall to the empty else branch and
            // leave the dialog blank.
            when (checkinsViewState.value) {
                // Save is disabled when the selection still equals the code from
                // getCheckinsLanguageCode, or when there is no connection. For example, if that
                // call returns "en" and "en" is selected, Save stays disabled until another code
                // is picked.
                CheckinsUiState.LANGUAGE -> LanguagesView(
                    shouldDisableSave = (selectedLanguage.value == getCheckinsLanguageCode(LocalContext.current))
                            || (hasInternetConnection == false),
                    supportedLanguageCodes = viewModel.languageCodes,
                    selectedLanguage = selectedLanguage.value,
                ) {
                    // Every event from the language view, including Cancel and Save from its top
                    // bar, is forwarded unchanged to the view model.
                    viewModel.emitCheckinClick(it)
                }

                // LOADING shows a progress view labelled with the "saving" string and offers no
                // actions.
                CheckinsUiState.LOADING -> Loading(stringResource(R.string.saving))

                // The error view's only action sends Reset, which leaves it to the view model to
                // decide which state follows.
                CheckinsUiState.ERROR -> Error(
                    title = stringResource(R.string.default_error_message),
                    subtitle = stringResource(R.string.checkins_error),
                    onClick = { viewModel.emitCheckinClick(EditCheckinsEvent.Reset) }
                )
                else -> {}
            }
        }
    }
}

/**
 * Only the LANGUAGE state reacts to a dismiss, by sending Cancel. In LOADING and ERROR a back
 * press or outside tap does nothing, so the dialog stays until the view model changes state.
 */
private fun State<CheckinsUiState>.handleBackPress(viewModel: CheckinsViewModel) {
    if (this.value == CheckinsUiState.LANGUAGE) {
        // Cancel is the same event the language top bar's navigation icon sends, so back and that
        // icon behave alike.
        viewModel.emitCheckinClick(EditCheckinsEvent.Cancel)
    }
}

/**
 * canSendFromApp defaults to true, so callers that omit it get the layout with tappable message
 * cards.
 */
@Composable
fun CheckinsView(
    checkins: List<PresetMessage>,
    recipients: List<Recipient>,
    canSendFromApp: Boolean = true,
    onClick: (event: EditCheckinsEvent) -> Unit,
) {
    // Both layouts receive the same lists and callback and differ only in order and styling.
    if (canSendFromApp) {
        CheckinsCanSendFromAppLayout(
            checkins = checkins,
            recipients = recipients,
            onClick = onClick
        )
    } else {
        CheckinsCannotSendFromAppLayout(
            checkins = checkins,
            recipients = recipients,
            onClick = onClick
        )
    }
}

/**
 * Draws up to three overlapping avatars in fixed slots. The whole collage is one click target that
 * sends Done.
 */
@Composable
fun ContactsCollage(
    contacts: List<RecipientWithDetails>,
    onClick: (event: EditCheckinsEvent) -> Unit
) {
    // At most three overlapping avatars are shown
    val collageSize = if (contacts.size < 3) contacts.size else 3
    // Slot positions are vertical only: one slot is pinned to the top, one to the bottom, and one
    // is centred between them.
    ConstraintLayout(
        modifier = Modifier
            .padding(bottom = dimensionResource(R.dimen.size_6))
            .width(dimensionResource(R.dimen.photo_collage_width))
            .height(dimensionResource(R.dimen.photo_collage_height))
            .clickable { onClick(EditCheckinsEvent.Done) }
    ) {
        // The refs are named by slot, not by contact order; the constraints list below maps
        // contact order onto them.
        val (pos1, pos2, pos3) = createRefs()
        // The list index is the contact's position. Contact 0 gets pos3, the top layer (zIndex 2),
        // scaled 1.1 and centred vertically. Contact 1 gets pos1, the bottom layer, pinned to the
        // top. Contact 2 gets pos2, zIndex 1, pinned to the bottom. So the first contact always
        // draws largest and in front.
        val constraints = listOf(
            Modifier
                .zIndex(2f)
                .scale(1.1f)
                .constrainAs(pos3) {
                    width = Dimension.fillToConstraints
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                },
            Modifier
                .zIndex(0f)
                .constrainAs(pos1) {
                    width = Dimension.fillToConstraints
                    top.linkTo(parent.top)
                },
            Modifier
                .zIndex(1f)
                .constrainAs(pos2) {
                    width = Dimension.fillToConstraints
                    bottom.linkTo(parent.bottom)
                }
        )

        // collageSize is never larger than the list, so contacts[i] and constraints[i] stay in
        // range. An empty list draws nothing.
        for (i in 0 until collageSize) {
            val contact = contacts[i]
            // OTHER-sourced recipients never get initials and always show the admin icon.
            val isOtherContact = contact.recipientSource == RecipientSource.OTHER
            // Semantics are cleared and the description is empty, so screen readers skip the
            // avatars. The names are spoken by the text in ContactsSection instead.
            AsyncImage(
                modifier = Modifier
                    .size(dimensionResource(R.dimen.photo_collage_avatar_size))
                    .clearAndSetSemantics { }
                    .then(constraints[i]),
                model = when {
                    isOtherContact -> R.drawable.ic_checkins_admin
                    // A name equal to the localized "community" string shows only its first
                    // letter, in gray on white, rather than the usual initials colours.
                    contact.displayName == stringResource(R.string.community) -> {
                        InitialsDrawable(
                            initials = contact.displayName.first().toString().uppercase(),
                            initialsColor = colorResource(R.color.ADGRAY1).toArgb(),
                            bgColor = colorResource(R.color.white).toArgb(),
                        )
                    }
                    else -> {
                        // Names split on single spaces, and empty words are dropped. Two or more
                        // words give the first letters of the first two words, so "Ann Lee Smith"
                        // becomes "AL". A single word gives one letter, and an empty name gives
                        // none.
                        val names = contact.displayName.split(" ").filter { it.isNotEmpty() }.takeIf { it.size > 1 }
                        // When names is null, the fallback trims the whole name and takes its
                        // first character. So " bob " becomes "B", and a blank name becomes an
                        // empty string instead of failing.
                        val initials = names?.let {
                            "${it[0].first().toString().uppercase()}${it[1].first().toString().uppercase()}"
                        } ?: contact.displayName.trim().firstOrNull()?.toString()?.uppercase().orEmpty()
                        // Regular contacts use the initials stroke and fill colours, unlike the
                        // gray-on-white community avatar.
                        InitialsDrawable(
                            initials = initials,
                            initialsColor = colorResource(R.color.initials_stroke).toArgb(),
                            bgColor = colorResource(R.color.initials_fill).toArgb(),
                        )
                    }
                },
                contentDescription = "",
            )
        }
    }
}

/**
 * showAll picks between two styles. True adds top padding and a secondary Undo button. False drops
 * the top padding and uses a primary Undo button with 20dp above it. Both end with the same Retry
 * button.
 */
@Composable
fun ContactsSection(
    contacts: List<RecipientWithDetails>,
    showAll: Boolean = true,
    onClick: (event: EditCheckinsEvent) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(
                start = dimensionResource(R.dimen.size_12),
                top = if (showAll) dimensionResource(R.dimen.size_12) else 0.dp,
                end = dimensionResource(R.dimen.size_12),
                bottom = dimensionResource(R.dimen.size_12)
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The collage gets the full list and limits itself to three avatars.
        ContactsCollage(contacts, onClick)

        // Only each name's first word, split on single spaces, is listed, so "Ann Lee" contributes
        // "Ann". A name starting with a space contributes an empty string.
        val names = contacts.map { it.displayName.split(" ").first() }
        // The helper returns a pair, destructured into the visible text and a separate text for
        // accessibility services.
        val (presetString, presetStringA11y) = names.formatPresetRecipientsWithAccessibilityString(2)
        // Built with the same divider format as the visible text, so the spoken label has the same
        // "please send" prefix followed by the accessible names.
        val presetDescription = stringResource(
            R.string.a11y_accessibility_label_divider,
            stringResource(R.string.please_send),
            presetStringA11y
        )
        // clearAndSetSemantics replaces this text's spoken label with presetDescription, so screen
        // readers hear the accessible string rather than the visible one.
        Text(
            text = stringResource(
                R.string.a11y_accessibility_label_divider,
                stringResource(R.string.please_send),
                presetString
            ),
            modifier = Modifier
                .clearAndSetSemantics {
                    contentDescription = presetDescription
                }
                .wrapContentHeight(),
            fontSize = TypographySizes.subtitle5,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
        )
        // Both branches send Undo with the same title. Only the emphasis and spacing differ.
        if (showAll) {
            SecondaryButton(
                title = stringResource(R.string.managed_preset_primary_cta_description),
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = dimensionResource(R.dimen.size_3)),
            ) { onClick(EditCheckinsEvent.Undo) }
        } else {
            PrimaryButton(
                title = stringResource(R.string.managed_preset_primary_cta_description),
                onClick = { onClick(EditCheckinsEvent.Undo) },
                modifier = Modifier
                    .padding(top = 20.dp)
                    .fillMaxWidth()
                    .heightIn(min = dimensionResource(R.dimen.size_3))
            )
        }
        // Retry is shown in both styles, always below the Undo button.
        SecondaryButton(
            title = stringResource(R.string.pm_button_title),
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = dimensionResource(R.dimen.size_3)),
        ) { onClick(EditCheckinsEvent.Retry) }
    }
}

/**
 * Expanded shows tappable cards with horizontal padding. Collapsed shows an unpadded numbered list
 * that is read-only and sends no events.
 */
@Composable
fun CheckinMessagesSection(
    checkins: List<PresetMessage>,
    expanded: Boolean = true,
    onClick: (event: EditCheckinsEvent) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = if (expanded) dimensionResource(R.dimen.size_12) else 0.dp),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.size_4)),
        horizontalAlignment = Alignment.Start
    ) {
        if (expanded) {
            // The index picks the card's icon through getPresetIconResource, and it travels in the
            // Checkin event so the view model can tell apart messages with identical text.
            checkins.forEachIndexed { index, checkin ->
                CheckinMessageCard(
                    index = index,
                    message = checkin.message,
                    icon = checkin.getPresetIconResource(index),
                    onClick = onClick

                )
            }
        } else {
            checkins.forEachIndexed { index, checkin ->
                val checkinText = buildAnnotatedString {
                    // Numbering is 1-based: the first message reads "1." followed by two tabs and
                    // then its text.
                    append(text = "${index + 1}.\t\t")
                    append(text = checkin.message)
                }
                Text(
                    text = checkinText,
                    fontSize = TypographySizes.title4
                )
            }
        }
    }
}

/**
 * The top bar's check icon, announced as "back", sends Cancel. Save sends Save carrying
 * selectedLanguage as last passed in, so a pick in the list reaches Save only after the view model
 * updates the selected-language flow and this view recomposes.
 */
@Composable
fun LanguagesView(
    shouldDisableSave: Boolean,
    supportedLanguageCodes: List<String>,
    selectedLanguage: String,
    onClick: (event: EditCheckinsEvent) -> Unit
) {
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            TopBarWithTextButton(
                title = stringResource(R.string.language),
                navigationIcon = R.drawable.ic_check,
                navigationAccessibilityText = stringResource(R.string.back),
                onNavigate = { onClick(EditCheckinsEvent.Cancel) },
                shouldDisableActionButton = shouldDisableSave,
                actionTitle = stringResource(R.string.save),
                onActionClick = { onClick(EditCheckinsEvent.Save(selectedLanguage)) }
            )
        },
        content = {
            Column(modifier = Modifier.padding(it)) {
                // The description's side padding matches the language list below, keeping the text
                // and the list aligned.
                Text(
                    modifier = Modifier
                        .padding(
                            start = dimensionResource(R.dimen.resource_size_11),
                            top = dimensionResource(R.dimen.resource_size_3),
                            end = dimensionResource(R.dimen.resource_size_11),
                            bottom = dimensionResource(R.dimen.size_6)
                        ),
                    fontSize = TypographySizes.paragraph1,
                    textAlign = TextAlign.Center,
                    text = stringResource(R.string.select_language_description),
                )
                // LanguageListContent gets the same onClick, so its events reach the view model
                // without passing through this view.
                Surface(
                    modifier = Modifier
                        .padding(
                            start = dimensionResource(R.dimen.resource_size_11),
                            end = dimensionResource(R.dimen.resource_size_11),
                            bottom = dimensionResource(R.dimen.resource_size_11)
                        ),
                    content = {
                        LanguageListContent(
                            supportedLanguageCodes = supportedLanguageCodes,
                            selectedLanguage = selectedLanguage,
                            onClick = onClick
                        )
                    }
                )
            }
        }
    )
}

/**
 * The whole card is one click target that sends Checkin with the message and its index. The text
 * takes 0.7 of the row weight and stops at four lines, and the icon is hidden from screen readers.
 */
@Composable
fun CheckinMessageCard(
    index: Int,
    message: String,
    @DrawableRes icon: Int,
    onClick: (event: EditCheckinsEvent) -> Unit
) {
    Surface(
        modifier = Modifier
            .clickable { onClick(EditCheckinsEvent.Checkin(message, index)) }
            .fillMaxWidth()
            .wrapContentHeight(),
        color = colorResource(R.color.management_card_background),
        content = {
            Row(
                modifier = Modifier
                    .padding(dimensionResource(R.dimen.size_11))
                    .background(Color.Unspecified),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = message,
                    modifier = Modifier.weight(0.7f),
                    fontSize = TypographySizes.subtitle3,
                    textAlign = TextAlign.Start,
                    maxLines = 4
                )
                Image(
                    painter = painterResource(icon),
                    contentDescription = "",
                    modifier = Modifier
                        .wrapContentHeight()
                        .clearAndSetSemantics { },
                )
            }
        }
    )
}

/**
 * Order is heading, contacts (showAll true), then expanded message cards. The outer SpaceBetween
 * spreads these three blocks over the scrollable height. Recipients are sorted by
 * sortPresetRecipients with the current context on each recomposition.
 */
@Composable
fun CheckinsCanSendFromAppLayout(
    checkins: List<PresetMessage>,
    recipients: List<Recipient>,
    onClick: (event: EditCheckinsEvent) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(
                horizontal = dimensionResource(R.dimen.size_11),
                vertical = dimensionResource(R.dimen.size_10)
            ),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.size_8)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.check_ins),
                fontSize = TypographySizes.title1,
                textAlign = TextAlign.Center
            )
            Text(
                text = stringResource(R.string.checkins_description),
                fontSize = TypographySizes.subtitle3,
                textAlign = TextAlign.Center
            )
        }
        // The contacts section sits above the messages here, the reverse of the other layout.
        ContactsSection(
            contacts = recipients.sortPresetRecipients(LocalContext.current),
            showAll = true,
            onClick = onClick,
        )
        CheckinMessagesSection(
            checkins = checkins,
            expanded = true,
            onClick = onClick
        )
    }
}

/**
 * Used when the app cannot send. An extra scheduling explanation follows the description, and the
 * messages are collapsed into a read-only numbered list placed before the contacts.
 */
@Composable
fun CheckinsCannotSendFromAppLayout(
    checkins: List<PresetMessage>,
    recipients: List<Recipient>,
    onClick: (event: EditCheckinsEvent) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(
                horizontal = dimensionResource(R.dimen.size_11),
                vertical = dimensionResource(R.dimen.size_10)
            ),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Everything sits in one inner column spaced by size_8, so the outer SpaceBetween has a
        // single child and adds no spacing.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.size_8)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.check_ins),
                fontSize = TypographySizes.title1,
                textAlign = TextAlign.Center
            )
            Column(
                verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.size_5)),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.checkins_description),
                    fontSize = TypographySizes.subtitle3,
                    textAlign = TextAlign.Start
                )
                Text(
                    text = stringResource(R.string.checkins_scheduling_explanation),
                    fontSize = TypographySizes.subtitle3,
                    textAlign = TextAlign.Start
                )
            }
            // Collapsed messages send no events, so the contacts buttons are this layout's only
            // controls besides the collage.
            CheckinMessagesSection(
                checkins = checkins,
                expanded = false,
                onClick = onClick
            )
            // showAll false gives the primary Undo button and no top padding, because the section
            // follows the message list directly.
            ContactsSection(
                contacts = recipients.sortPresetRecipients(LocalContext.current),
                showAll = false,
                onClick = onClick
            )
        }
    }
}
