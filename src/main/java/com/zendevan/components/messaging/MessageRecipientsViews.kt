/*
 * Shows a scrollable screen of message recipients, grouped into at most three sections by where
 * each recipient came from. MessageRecipientsView passes the raw list through
 * sortPresetRecipients, filters the result once per RecipientSource, and hands each group that is
 * not empty to RecipientListSection. Each section draws a header, a divider, one RecipientItem per
 * recipient with fainter dividers between them, and an optional footer. The section builds each
 * item's spoken description, and the item uses it as the only accessibility label for its
 * icon-and-address row.
 */
package com.zendevan.components.messaging

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.Surface
import androidx.compose.material3.Divider
import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import com.zendevan.components.R
import com.zendevan.components.presets.RecipientSource
import com.zendevan.components.presets.RecipientWithDetails
import com.zendevan.components.presets.sortPresetRecipients
import com.zendevan.components.util.TypographySizes
import com.zendevan.datacore.messaging.Recipient

/**
 * MessageRecipientsView is the root composable.
 */
@Composable
fun MessageRecipientsView(
    recipients: ArrayList<Recipient>
) {
    // The context is read here because sortPresetRecipients takes it as an argument.
    val context = LocalContext.current
    // Categorize recipients using our utility
    val recipientsWithDetails = recipients.sortPresetRecipients(
        context
    )

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = colorResource(R.color.messageBackground),
    ) {
        // Scrolls vertically over every section and spaces sections space_16 apart, so a long list
        // stays reachable on small screens.
        Column(
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.space_16)),
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .fillMaxWidth()
        ) {
            // Contacts section
            if (recipientsWithDetails.any { it.recipientSource == RecipientSource.EARTHMATE_CONTACTS}) {
                // Each section is drawn only if at least one recipient has its source, so no
                // header appears without rows. Each section filters the whole sorted list and
                // keeps its order. A recipient whose source is none of the three checked here
                // appears in no section.
                RecipientListSection(
                    title = stringResource(R.string.recipients_section_contacts_header).uppercase(),
                    recipients = recipientsWithDetails.filter { it.recipientSource == RecipientSource.EARTHMATE_CONTACTS },
                    footer = stringResource(R.string.tap_recipient_instruction)
                )
            }
            // System contacts section
            if (recipientsWithDetails.any { it.recipientSource == RecipientSource.SYSTEM_CONTACTS }) {
                RecipientListSection(
                    title = stringResource(R.string.recipients_type_device_contacts).uppercase(),
                    recipients = recipientsWithDetails.filter { it.recipientSource == RecipientSource.SYSTEM_CONTACTS },
                    footer = stringResource(R.string.recipients_section_footer_sys_contacts)
                )
            }
            // Other recipients section
            if (recipientsWithDetails.any { it.recipientSource == RecipientSource.OTHER }) {
                // This is the only section that passes isRecentRecipients = true, so its items
                // omit the display-name line. It also has no footer.
                RecipientListSection(
                    title = stringResource(R.string.other).uppercase(),
                    recipients = recipientsWithDetails.filter { it.recipientSource == RecipientSource.OTHER },
                    isRecentRecipients = true
                )
            }
        }
    }
}

/**
 * Composable function to display a section title, recipient list, and optional footer.
 */
@Composable
fun RecipientListSection(
    title: String,
    recipients: List<RecipientWithDetails>,
    isRecentRecipients: Boolean = false,
    footer: String? = null
) {
    // The outer column stacks the white card and the footer, so the footer sits below the card,
    // outside its white background.
    Column(
        modifier = Modifier,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = Color.White)
                .padding(horizontal = dimensionResource(R.dimen.space_16)),
        ) {
            Text(
                text = title,
                modifier = Modifier.padding(
                    vertical = dimensionResource(R.dimen.list_item_spacing),
                ),
                fontSize = TypographySizes.subtitle1
            )
            Divider()
            // The index only decides whether a divider follows an item. For example, with three
            // recipients lastIndex is 2, so dividers appear after items 0 and 1 but not after the
            // last one.
            recipients.mapIndexed { index, recipient ->
                val recipientType = MessageBubbleView.titleForType(recipient.recipient.type)
                // When titleForType gives null for the recipient's type, no description is
                // formatted and the item receives an empty one.
                val accessibilityText = recipientType?.let {
                               // The type title is resolved to text first and then placed with the
                               // address into the description format string.
                               stringResource(
                                   R.string.message_recipient_type_description,
                                   stringResource(recipientType),
                                   recipient.recipient.address
                               )
                } ?: ""

               RecipientItem(recipient, accessibilityText, isRecentRecipients)

               if (index != recipients.lastIndex) {
                   // Dividers between items use the default divider colour at 30% alpha, which
                   // makes them fainter than the full divider under the header.
                   Divider(color = DividerDefaults
                       .color
                       .copy(alpha = 0.3f)
                   )
               }
            }
        }
        // The footer is drawn only when a non-null string is passed. It is drawn in gray with
        // section_footer_padding horizontally.
        footer?.let {
            Text(
                text = footer,
                modifier = Modifier.padding(
                    horizontal = dimensionResource(R.dimen.section_footer_padding),
                    vertical = dimensionResource(R.dimen.space_12),
                ),
                fontSize = TypographySizes.paragraph2,
                color = Color.Gray,
            )
        }
    }
}

/**
 * Composable function to display an individual recipient entry.
 */
@Composable
fun RecipientItem(
    recipient: RecipientWithDetails,
    accessibilityText: String,
    isRecentRecipients: Boolean = false,
) {
    // Holds an optional name line above the icon-and-address row, spaced by list_item_spacing.
    Column(
        modifier = Modifier.padding(vertical = dimensionResource(R.dimen.list_item_spacing)),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.list_item_spacing)),
    ) {
        // The name line is skipped for recent recipients, so only the type icon and address show
        // for them.
        if (!isRecentRecipients) {
            Text(
                text = recipient.displayName,
                fontSize = TypographySizes.subtitle1,
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .semantics(mergeDescendants = true) {
                    contentDescription = accessibilityText
                },
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.space_12)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon can be null for a type. In that case no image is drawn and the address text
            // starts the row.
            val icon = MessageBubbleView.iconForType(recipient.recipient.type, true)
            if (icon != null) Image(
                painter = painterResource(icon),
                modifier = Modifier.size(dimensionResource(R.dimen.message_recipient_icon_size)),
                contentDescription = ""
            )
            // Clearing this text's semantics stops screen readers from reading the raw address
            // again beside the merged row description. As the only weighted child, it takes all
            // the width the icon leaves.
            Text(
                text = recipient.recipient.address,
                modifier = Modifier
                    .weight(0.5f)
                    .clearAndSetSemantics{ },
                fontSize = TypographySizes.subtitle1
            )
        }
    }
}
