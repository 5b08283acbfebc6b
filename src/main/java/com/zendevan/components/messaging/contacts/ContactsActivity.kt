/*
 * Renders a Jetpack Compose contacts screen from the view model's contact state, splitting it into
 * the contacts whose email equals the given personal address and everyone else. ContactsView
 * collects the state, lays out a scaffold with an optional bottom button, and hands each subset to
 * ContactsListSection. That section builds a spoken description for each contact and draws rows
 * through ContactListItem. Every tap or button press becomes a ContactsAction that travels back
 * through a single callback to viewModel.sendAction. In the pick-recipients flow a phone-contacts
 * button appears, and the descriptions also name which contact methods a contact has.
 */
package com.zendevan.components.messaging.contacts

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.material3.Divider
import androidx.compose.material3.DividerDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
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
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics

import com.zendevan.components.compose.ActionButton
import com.zendevan.earthmate.R

import model.Contact

import theme.TextSizes

import viewmodel.ContactsAction
import viewmodel.ContactsAction.RequestPhoneContacts
import viewmodel.ContactsAction.SelectContact
import viewmodel.ContactsViewModel

/**
 * Top-level screen that shows the personal-address section, then the other contacts, or an
 * empty-state message when there are no contacts; the bottom button that sends
 * RequestPhoneContacts exists only when isPickRecipientsFlow is true.
 */
@ExperimentalMaterial3Api
@Composable
fun ContactsView(
    personalContactAddress : String,
    isPickRecipientsFlow : Boolean,
    viewModel : ContactsViewModel
) {

    // Delegating to collectAsState subscribes to the view model's contacts state, so every new
    // list it emits recomposes this screen with fresh sections.
    val contactsList by viewModel.contacts.collectAsState()

    // Zero contentWindowInsets stop the scaffold from adding system-bar padding of its own, so
    // innerPadding here reflects the scaffold's slots such as the bottom bar rather than the
    // system bars.
    Scaffold(
            modifier = Modifier.fillMaxSize(),
            bottomBar = {
                if (isPickRecipientsFlow)
                    ActionButton(
                        Modifier
                            .fillMaxWidth()
                            .padding(dimensionResource(id = R.dimen.large_medium_padding))
                            .heightIn(min = dimensionResource(id = R.dimen.explore_login_text_horizontal_padding)),
                        stringResource(id = R.string.phone_contacts_label),
                        { viewModel.sendAction(RequestPhoneContacts) }
                    )

            },
            contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { innerPadding ->
        Surface(
                modifier = Modifier
                        .padding(innerPadding)
                        .fillMaxSize(),
                color = colorResource(id = R.color.preference_background),
        ) {
            // Every row is composed up front inside a scrolling Column rather than lazily, so very
            // large contact lists are all built at once.
            Column(modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(
                            space = dimensionResource(id = R.dimen.explore_login_medium_padding)
                    ),
                    horizontalAlignment = Alignment.Start,
            ) {

                // Checking for emptiness before filtering means an empty list shows one message
                // instead of two headed sections with no rows.
                if (contactsList.isNotEmpty()) {
                    // Equality filter: every contact whose email matches is listed here. A contact
                    // with a null email never matches, because personalContactAddress is non-null.
                    // When nothing matches, this section still draws its title and top divider.
                    ContactsListSection(
                            title = stringResource(id = R.string.label_your_contact).uppercase(),
                            isPickRecipientsFlow = isPickRecipientsFlow,
                            contacts = contactsList.filter { it.emailAddress() == personalContactAddress },
                            onClick = { viewModel.sendAction(it) }
                    )
                    // The inverse filter, so every contact lands in exactly one of the two
                    // sections.
                    ContactsListSection(
                            title = stringResource(id = R.string.label_your_personal_contacts).uppercase(),
                            isPickRecipientsFlow = isPickRecipientsFlow,
                            contacts = contactsList.filter { it.emailAddress() != personalContactAddress },
                            onClick = { viewModel.sendAction(it) }
                    )
                }
                else {
                    // Text shown when the contact list is empty, inset from the start edge.
                    Text(
                            modifier = Modifier.padding(start = dimensionResource(id = R.dimen.medium_small_padding)),
                            text = stringResource(id = R.string.earthmate_contacts_empty),
                            color = Color.d(),
                            fontSize = TextSizes.messageTextSize
                    )
                }

            }
        }

    }

}

/**
 * Draws one titled block of contacts and composes an accessibility description for each row before
 * delegating the row itself to ContactListItem; onClick is passed through unchanged.
 */
@Composable
fun ContactsListSection(
    title : String,
    isPickRecipientsFlow : Boolean,
    contacts : List<Contact>,
    onClick : (ContactsAction) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = Color.i())
            .padding(horizontal = dimensionResource(id = R.dimen.explore_login_medium_padding))
    ) {
        Text(
            modifier = Modifier.padding(vertical = dimensionResource(id = R.dimen.explore_login_small_padding)),
            text = title,
            fontSize = TextSizes.listTextSize
        )
        // Separates the title from the first row.
        Divider()
        // The index is needed only to tell when the last contact is reached, so that no divider
        // follows it.
        contacts.mapIndexed { index, contact ->

            val accessibilityText0 =
                stringResource(R.string.string_format_two_values_separated_by_space, contact.firstName() ?: "", contact.lastName() ?: "")

            // When picking recipients, the spoken description also names the available contact methods
            val accessibilityText =
                if (isPickRecipientsFlow) {
                    // Each method label is filled only when that field is non-null and is empty
                    // otherwise, so a contact with no phone contributes an empty first value.
                    val accessibilityText1 =
                        contact.phoneNumber()?.let { stringResource(R.string.phone_number_label) } ?: ""
                    val accessibilityText2 =
                        contact.emailAddress()?.let { stringResource(R.string.email_address_label) } ?: ""
                    val accessibilityText3 =
                        contact.inReachAddress()?.let { stringResource(R.string.inReach_email_address_label) } ?: ""
                    // The method labels are formatted into one value with the three-value
                    // resource, then combined with the name and the available label using that
                    // same resource.
                    stringResource(R.string.three_values_separated_by_comma,
                            accessibilityText0,
                            stringResource(R.string.three_values_separated_by_comma, accessibilityText1, accessibilityText2, accessibilityText3),
                            stringResource(R.string.available_label))
                }
                else
                    accessibilityText0

            // The row receives the finished description and reports taps through the section's
            // callback.
            ContactListItem(
                    contact = contact,
                    accessibilityText = accessibilityText,
                    onClick = onClick
            )

            // Dividers go only between rows: 3 contacts give 2 faded dividers, 1 contact gives
            // none, and an empty list gives none.
            if (index != contacts.lastIndex)
                Divider(
                        color = DividerDefaults.color.copy(alpha = 0.3f)
                )
            }
    }
}

/**
 * One tappable contact row: name and info icon on top, then three method icons that show their
 * normal or disabled state. Tapping anywhere sends SelectContact with this contact.
 */
@Composable
fun ContactListItem(
    contact : Contact,
    accessibilityText : String,
    onClick : (ContactsAction) -> Unit
) {
    // Putting clickable and semantics on the outer Column makes the whole row one touch target and
    // one accessibility node.
    Column(
        modifier = Modifier
            .padding(vertical = dimensionResource(id = R.dimen.explore_login_small_padding))
            .clickable { onClick(SelectContact(contact)) }
            .semantics(mergeDescendants = true) {
                // mergeDescendants folds the children into this node, and the description supplied
                // by the section is what a screen reader announces for the row.
                contentDescription = accessibilityText
            },
        verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.explore_login_small_padding))
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.e()
        ) {
            // clearAndSetSemantics removes the visible name from the accessibility tree, so it is
            // not read again after the merged description that already contains it.
            Text(
                    modifier = Modifier
                            .weight(0.5f).clearAndSetSemantics { },
                    text = stringResource(R.string.string_format_two_values_separated_by_space,
                    contact.firstName() ?: "",
                    contact.lastName() ?: ""),
                    fontSize = TextSizes.listTextSize
            )
            // An empty contentDescription keeps the decorative info icon from adding its own
            // spoken text.
            Icon(
                    modifier = Modifier
                            .size(dimensionResource(id = R.dimen.imei_authcode_large_margin)),
                    painter = painterResource(id = R.drawable.ic_info_outline_black_24dp),
                    contentDescription = "",
                    tint = colorResource(id = R.color.colorPrimary)
            )

        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.imei_authcode_large_margin))
        ) {
            // For each method, a non-null field selects the normal drawable and null selects the
            // disabled variant; a contact with only an email shows a disabled phone, an active
            // mail icon and a disabled inReach icon.
            val phoneIconId = contact.phoneNumber()?.let { R.drawable.ic_conversation_contact_circle_phone } ?: R.drawable.ic_conversation_contact_circle_disabled_phone
            val mailIconId = contact.emailAddress()?.let { R.drawable.ic_conversation_contact_circle_mail } ?: R.drawable.ic_conversation_contact_circle_disabled_mail
            val inReachIconId = contact.inReachAddress()?.let { R.drawable.ic_conversation_contact_circle_inreach } ?: R.drawable.ic_conversation_contact_circle_disabled_inreach
            // The icons have empty descriptions because the pick-recipients description already
            // states which methods are available.
            Image(
                    modifier = Modifier.size(dimensionResource(id = R.dimen.imei_authcode_horizontal_margin)),
                    painter = painterResource(id = phoneIconId),
                    contentDescription = ""
            )
            Image(
                    modifier = Modifier.size(dimensionResource(id = R.dimen.imei_authcode_horizontal_margin)),
                    painter = painterResource(id = mailIconId),
                    contentDescription = ""
            )
            Image(
                    modifier = Modifier.size(dimensionResource(id = R.dimen.imei_authcode_horizontal_margin)),
                    painter = painterResource(id = inReachIconId),
                    contentDescription = ""
            )
        }
    }
}
