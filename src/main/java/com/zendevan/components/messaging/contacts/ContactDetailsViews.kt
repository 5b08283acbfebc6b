/*
 * Renders a contact's details screen in Compose and reports every user action through one callback
 * as a ContactDetailsClick value. ContactDetailsView builds a top bar and a scrolling column, and
 * turns each non-null phone, email and inReach address into a ContactInfoItem row. Those rows are
 * tappable only in the pick-recipient flow, and a tap sends back the row's raw address. For the
 * user's own contact, the Edit action is hidden, the phone row gains an extra icon, and
 * EmergencyInfoSection adds a paragraph. Tapping that paragraph's linked word reaches
 * handleEmergencyLinkClick, which emits EmergencyInfo.
 */
package com.zendevan.components.messaging.contacts

import com.zendevan.earthmate.R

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
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import com.zendevan.components.compose.TopBar
import com.zendevan.components.util.TypographySizes
import com.zendevan.datacore.messaging.Contact

@Composable
fun ContactDetailsView(
    contact: Contact,
    isPersonalContact: Boolean,
    hasManageContactsFeature: Boolean,
    isPickRecipientFlow: Boolean,
    onClick: (ContactDetailsClick) -> Unit
) {
    // The Scaffold padding is applied before scrolling and the white background, so content starts
    // below the top bar. The column only wraps its content, so the container colour shows beneath
    // it.
    Scaffold(
        topBar = {
            TopBar(
                title = stringResource(id = if (isPersonalContact) R.string.my_contact_info else R.string.contact_details),
                navigationIcon = R.drawable.arrow_left,
                navigationAccessibilityText = stringResource(id = R.string.back),
                onNavigate = { onClick(ContactDetailsClick.Back) },
                actions = {
                    if (!isPersonalContact && hasManageContactsFeature) {
                        // Edit appears only for another person's contact and only when the
                        // manage-contacts feature is on. Transparent colours let it sit on the top
                        // bar like a text action.
                        Button(
                            onClick = { onClick(ContactDetailsClick.Edit) },
                            modifier = Modifier.wrapContentSize(),
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = Color.Transparent,
                                contentColor = Color.White,
                                disabledBackgroundColor = Color.Transparent,
                                disabledContentColor = Color.White.copy(alpha = 0.7f)
                            )
                        ) {
                            Text(text = stringResource(id = R.string.edit))
                        }
                    }
                }
            )
        },
        containerColor = colorResource(id = R.color.oasis_select)
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
                .fillMaxWidth()
                .wrapContentHeight()
                .background(Color.White)
                .padding(dimensionResource(id = R.dimen.dp_20)),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.dp_28)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Missing name parts are replaced by empty strings, so a contact with only a first
            // name still formats without showing the word null.
            Text(
                text = stringResource(id = R.string.affix, contact.firstName ?: "", contact.lastName ?: ""),
                fontSize = TypographySizes.title4
            )

            // A row is drawn only when the field is non-null; an empty string would still produce
            // a row. The spoken text joins a field label with the value through the same affix
            // format used for the name.
            contact.phone?.let { phoneNumber ->
                ContactInfoItem(
                    iconRes = R.drawable.phone_12,
                    secondaryIconRes = if (isPersonalContact) R.drawable.permanent_affix else null,
                    text = phoneNumber,
                    accessibilityText = stringResource(
                        id = R.string.affix,
                        stringResource(id = R.string.phone_number),
                        phoneNumber
                    ),
                    isClickable = isPickRecipientFlow,
                    onClick = { onClick(ContactDetailsClick.Address(phoneNumber)) }
                )
            }

            contact.email?.let { email ->
                ContactInfoItem(
                    iconRes = R.drawable.email,
                    secondaryIconRes = null,
                    text = email,
                    accessibilityText = stringResource(
                        id = R.string.affix,
                        stringResource(id = R.string.email),
                        email
                    ),
                    isClickable = isPickRecipientFlow,
                    onClick = { onClick(ContactDetailsClick.Address(email)) }
                )
            }

            // As with phone and email, the tap sends only the raw string, so the caller cannot
            // tell which field was chosen.
            contact.inReachAddress?.let { emergency ->
                ContactInfoItem(
                    iconRes = R.drawable.envelope_flag_1,
                    secondaryIconRes = null,
                    text = emergency,
                    accessibilityText = stringResource(
                        id = R.string.affix,
                        stringResource(id = R.string.emergency_message),
                        emergency
                    ),
                    isClickable = isPickRecipientFlow,
                    onClick = { onClick(ContactDetailsClick.Address(emergency)) }
                )
            }

            if (isPersonalContact) {
                EmergencyInfoSection(onClick)
            }
        }
    }
}

/**
 * Draws one icon-and-text row whose whole width is the tap target when clickable. Without a click
 * modifier it has no ripple and ignores taps. The row's semantics are replaced by
 * accessibilityText, so a screen reader announces one label per row instead of each child.
 */
@Composable
fun ContactInfoItem(
    iconRes: Int,
    secondaryIconRes: Int? = null,
    text: String,
    accessibilityText: String,
    isClickable: Boolean,
    onClick: () -> Unit
) {
    val clickModifier = if (isClickable) Modifier.clickable(onClick = onClick) else Modifier
    Row(
        modifier = clickModifier
            .fillMaxWidth()
            .clearAndSetSemantics { contentDescription = accessibilityText },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This is the only weighted child, so it takes all width left after the optional trailing
        // icon, which pushes that icon to the end.
        Row(
            modifier = Modifier.weight(0.5f),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.dp_12)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // An empty description marks the icon as decorative; the row's cleared semantics would
            // hide it anyway.
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = "",
                modifier = Modifier.size(dimensionResource(id = R.dimen.dp_24))
            )
            // The row already carries the description, so the text itself is hidden from accessibility
            Text(
                text = text,
                modifier = Modifier.clearAndSetSemantics { },
                fontSize = TypographySizes.subtitle2
            )
        }
        secondaryIconRes?.let { resId ->
            Image(painter = painterResource(id = resId), contentDescription = "")
        }
    }
}

/**
 * Builds a paragraph in which one word acts as a link. It formats the body with the anchor word,
 * then splits on that word to recover the text on each side. For example, "Tap here for info" with
 * anchor "here" gives "Tap " and " for info".
 */
@Composable
fun EmergencyInfoSection(onClick: (ContactDetailsClick) -> Unit) {
    val anchorText = stringResource(id = R.string.here)
    val bodyText = stringResource(id = R.string.emergency_info_body, anchorText)
    // The formatted body must contain the anchor text, otherwise parts has one element and
    // parts[1] throws.
    val parts = bodyText.split(anchorText)
    val prefix = parts[0]
    val suffix = parts[1]

    // Both styles use the same font size so the link sits inline with the surrounding text.
    val plainStyle = SpanStyle(color = Color.Black, fontSize = TypographySizes.subtitle2)
    val linkStyle = SpanStyle(
        color = colorResource(id = R.color.link),
        fontSize = TypographySizes.subtitle2,
        textDecoration = TextDecoration.Underline
    )

    // The annotation covers exactly the anchor characters. With a four-character prefix and
    // anchor, it spans offsets 4 to 8.
    val linkText = buildAnnotatedString {
        withStyle(plainStyle) { append(prefix) }
        // The anchor text doubles as the annotation tag looked up on click
        pushStringAnnotation(tag = anchorText, annotation = anchorText)
        withStyle(linkStyle) { append(anchorText) }
        // Closing the annotation here keeps the suffix outside it, so taps on the trailing text do
        // not count as link taps.
        pop()
        withStyle(plainStyle) { append(suffix) }
    }

    // ClickableText passes the character offset under the tap, which is matched against the
    // annotation range.
    ClickableText(
        text = linkText,
        onClick = { offset -> handleEmergencyLinkClick(linkText, anchorText, onClick, offset) }
    )
}

/**
 * Looks for an annotation with the anchor tag at the tapped offset, using a zero-width range. An
 * offset of 5 inside the 4–8 span finds it and emits EmergencyInfo. An offset of 2 in the prefix
 * finds nothing, so the tap is ignored.
 */
private fun handleEmergencyLinkClick(
    text: AnnotatedString,
    tag: String,
    onClick: (ContactDetailsClick) -> Unit,
    offset: Int
) {
    text.getStringAnnotations(tag, offset, offset).firstOrNull()?.let {
        onClick(ContactDetailsClick.EmergencyInfo)
    }
}
