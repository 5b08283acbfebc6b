/*
 * Renders a contact's details screen in Jetpack Compose and reports every user interaction to the
 * caller as a ContactAction through one onClick callback. ContactDetailsView builds a scaffold
 * whose top bar title and edit button depend on the contact's flags, then lists the name and each
 * address or number that is present. ContactInfoItem draws one such row, and EmergencyInfoSection
 * adds a sentence with a tappable link. No state is kept here, so every decision is remade from
 * the parameters on each recomposition.
 */
package com.zendevan.components.messaging.contacts

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import com.zendevan.components.compose.TopBar
import com.zendevan.earthmate.R
import model.Contact
import actions.ContactAction
import theme.TextSizes
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

/**
 * The boolean flags only choose what is drawn and what responds to taps; navigation is left to the
 * caller, which receives Back, Edit, Clicked with the tapped value, or ShowEmergencyInfo.
 */
@Composable
fun ContactDetailsView(
    contact: Contact,
    isPersonalContact: Boolean,
    hasManageContactsFeature: Boolean,
    isPickRecipientFlow: Boolean,
    onClick: (ContactAction) -> Unit
) {
    val background = colorResource(id = R.color.preference_background)
    Scaffold(
        topBar = {
            TopBar(
                when {
                    // The user's own contact gets a different screen title from any other contact.
                    isPersonalContact -> stringResource(id = R.string.label_your_contact)
                    else -> stringResource(id = R.string.earthmate_contact_details)
                },
                R.drawable.ic_arrow_back,
                stringResource(id = R.string.back_label),
                {
                    // The back arrow only emits Back; leaving the screen is up to the caller.
                    onClick(ContactAction.Back)
                }
            ) {
                // The edit button isn't shown for the current
                // user's own personal contact or when the contact management
                // capability isn't enabled.
                if (!isPersonalContact && hasManageContactsFeature) {
                    Button(
                        onClick = {
                            onClick(ContactAction.Edit)
                        },
                        modifier = Modifier.wrapContentSize(),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = Color.Transparent,
                            contentColor = Color.White,
                            disabledBackgroundColor = Color.Transparent,
                            disabledContentColor = Color.White.copy(alpha = 0.7f)
                        )) {
                        Text(
                            text = stringResource(id = R.string.edit_button),
                            color = Color.White
                        )
                    }
                }
            }
        },
        containerColor = background
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .fillMaxWidth()
                .wrapContentHeight()
                .background(Color.White)
                .padding(dimensionResource(id = R.dimen.row_button_horizontal_margin)),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.explore_login_medium_padding)),
            horizontalAlignment = Alignment.Start
        ) {
            // A null first or last name becomes an empty string instead of hiding the line, so the
            // name line is drawn even when both names are missing.
            Text(
                text = stringResource(
                    id = R.string.string_format_two_values_separated_by_space,
                    contact.firstName() ?: "",
                    contact.lastName() ?: ""
                ),
                fontSize = TextSizes.title
            )

            // Each of the three rows below is drawn only when its value is non-null. Its content
            // description joins a spoken label and the value with the same two-value format as the
            // name, so a screen reader announces which kind of value it is.
            contact.email()?.let { email ->
                val emailContentDescription = stringResource(
                    id = R.string.string_format_two_values_separated_by_space,
                    stringResource(id = R.string.email_address_label),
                    email
                )
                // The lock marks the account owner's own address.
                val secondaryIcon = if (isPersonalContact) R.drawable.ic_lock else null
                // Rows respond to taps only in the pick-recipient flow, and the action carries the
                // exact email so the caller knows which value was chosen.
                ContactInfoItem(
                    icon = R.drawable.ic_conversation_contact_circle_mail,
                    secondaryIcon = secondaryIcon,
                    text = email,
                    accessibilityText = emailContentDescription,
                    isClickable = isPickRecipientFlow,
                    onClick = { onClick(ContactAction.Clicked(email)) }
                )
            }

            contact.inReachEmail()?.let { inReachEmail ->
                val inReachEmailContentDescription = stringResource(
                    id = R.string.string_format_two_values_separated_by_space,
                    stringResource(id = R.string.inReach_email_address_label),
                    inReachEmail
                )
                // This row passes no secondary icon, so it falls back to the null default and has
                // no trailing image.
                ContactInfoItem(
                    icon = R.drawable.ic_conversation_contact_circle_inreach,
                    text = inReachEmail,
                    accessibilityText = inReachEmailContentDescription,
                    isClickable = isPickRecipientFlow,
                    onClick = { onClick(ContactAction.Clicked(inReachEmail)) }
                )
            }

            contact.phoneNumber()?.let { phoneNumber ->
                val phoneContentDescription = stringResource(
                    id = R.string.string_format_two_values_separated_by_space,
                    stringResource(id = R.string.phone_number_label),
                    phoneNumber
                )
                ContactInfoItem(
                    icon = R.drawable.ic_conversation_contact_circle_phone,
                    text = phoneNumber,
                    accessibilityText = phoneContentDescription,
                    isClickable = isPickRecipientFlow,
                    onClick = { onClick(ContactAction.Clicked(phoneNumber)) }
                )
            }

            // The emergency-information link appears only on the user's own contact.
            if (isPersonalContact) {
                EmergencyInfoSection(onClick)
            }
        }
    }
}

/**
 * Draws one icon-and-text row with an optional trailing icon. When isClickable is false no click
 * handler is attached, so the row ignores taps.
 */
@Composable
fun ContactInfoItem(
    icon: Int,
    secondaryIcon: Int? = null,
    text: String,
    accessibilityText: String,
    isClickable: Boolean,
    onClick: () -> Unit
) {
    // Because clickable comes before fillMaxWidth, the tappable area spans the full row width, not
    // just the text. clearAndSetSemantics drops the children's semantics, so a screen reader hears
    // the whole row once as accessibilityText.
    val modifier = (if (isClickable) Modifier.clickable(onClick = onClick) else Modifier)
        .fillMaxWidth()
        .clearAndSetSemantics {
            contentDescription = accessibilityText
        }

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Being the only weighted child, this inner row takes all width left after the trailing
        // icon is measured, whatever the weight value. That pushes the secondary icon to the end.
        Row(
            modifier = Modifier.weight(0.5f),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.explore_login_small_padding)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The empty description is harmless because the outer row's semantics already replace
            // those of its children.
            Image(
                painter = painterResource(id = icon),
                contentDescription = "",
                modifier = Modifier.size(dimensionResource(id = R.dimen.imei_authcode_horizontal_margin))
            )
            Text(
                text = text,
                modifier = Modifier.clearAndSetSemantics { },
                fontSize = TextSizes.body
            )
        }
        // The optional icon is drawn at the far end; for the email row it is the lock shown on the
        // personal contact.
        secondaryIcon?.let {
            Image(
                painter = painterResource(id = it),
                contentDescription = ""
            )
        }
    }
}

/**
 * Builds the emergency-information sentence and turns the embedded label into a link that emits
 * ShowEmergencyInfo.
 */
@Composable
fun EmergencyInfoSection(
    onClick: (ContactAction) -> Unit
) {
    val labelEmergencyInformation = stringResource(id = R.string.label_emergency_information)
    val labelContactIsTiedToEmergencyInfo = stringResource(id = R.string.label_contact_is_tied_to_emergency_info, labelEmergencyInformation)
    // Splitting the full sentence on the label gives the text before and after it, so the label
    // can be styled apart. For example, "See X for details" with label "X" gives "See " and " for
    // details".
    val stringParts = labelContactIsTiedToEmergencyInfo.split(labelEmergencyInformation)

    val textSize = TextSizes.body
    val textStyle = SpanStyle(color = Color.Black, fontSize = textSize)

    val linkTextColor = colorResource(id = R.color.colorPrimary)
    val linkTextFontSize = TextSizes.body
    val linkStyle = SpanStyle(
        color = linkTextColor,
        fontSize = linkTextFontSize,
        textDecoration = TextDecoration.Underline
    )

    val annotatedText = buildAnnotatedString {
        withStyle(style = textStyle) {
            append(stringParts[0])
        }
        // Tag and value are both the label text. The annotation covers only what is appended
        // before pop, which is exactly the link text.
        pushStringAnnotation(
            tag = labelEmergencyInformation,
            annotation = labelEmergencyInformation
        )
        withStyle(style = linkStyle) {
            append(labelEmergencyInformation)
        }
        // Closing the annotation here keeps the trailing text from counting as part of the link.
        pop()
        withStyle(style = textStyle) {
            append(stringParts[1])
        }
    }

    // A tap looks up annotations with the label tag at the tapped character offset. Only taps
    // inside the link's range find one and emit ShowEmergencyInfo; taps on the rest of the
    // sentence do nothing.
    ClickableText(
        text = annotatedText,
        onClick = { offset ->
            annotatedText.getStringAnnotations(labelEmergencyInformation, offset, offset)
                .firstOrNull()?.let {
                    onClick(ContactAction.ShowEmergencyInfo)
                }
        }
    )
}
