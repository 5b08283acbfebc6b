/*
 * Renders a contacts screen with Compose. ContactsView collects the contact list from the view
 * model's state flow. It splits the list into a section of contacts whose address equals the given
 * personal address and a section with all the rest, or shows an empty-state message when the list
 * is empty. Each section draws a title, a divider and one ContactListItem per contact. Every
 * click, on a row or on the bottom button, reaches viewModel.onContactsClick as a
 * ContactsClickEvent. The pick-recipients flag adds that button and longer spoken descriptions.
 */
package com.zendevan.components.messaging.contacts

import com.zendevan.earthmate.R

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
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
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
import com.zendevan.components.compose.PrimaryButton
import com.zendevan.components.util.TypographySizes
import com.zendevan.datacore.messaging.Contact

/**
 * Draws one clickable contact: a name row with a forward arrow above a row of three contact-method
 * icons. Tapping anywhere in the column emits ContactClick carrying this contact.
 */
@Composable
fun ContactListItem(
    contact: Contact,
    accessibilityText: String,
    onClick: (ContactsClickEvent) -> Unit
) {
    Column(
        modifier = Modifier
            .padding(vertical = dimensionResource(id = R.dimen.inset_n))
            .clickable { onClick(ContactsClickEvent.ContactClick(contact)) }
            .semantics(mergeDescendants = true) {
                // Merging descendants makes the whole item one accessibility node, and this text
                // becomes its description, so the caller decides what a screen reader says.
                contentDescription = accessibilityText
            },
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.inset_n)),
    ) {
        /* Name and action row */
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // As the only weighted child, the name may take all width left after the arrow. With
            // fill = false it stays as narrow as its text, so SpaceBetween keeps the arrow at the
            // far end. clearAndSetSemantics stops the name being read a second time inside the
            // merged node. A null first or last name is passed as an empty string.
            Text(
                modifier = Modifier
                    .weight(0.5F, fill = false)
                    .clearAndSetSemantics { },
                text = stringResource(
                    id = R.string.contact_full_name,
                    contact.getFirstName() ?: "",
                    contact.getLastName() ?: ""
                ),
                fontSize = TypographySizes.title4
            )
            /* Arrow */
            Icon(
                modifier = Modifier.size(dimensionResource(id = R.dimen.inset_xl)),
                painter = painterResource(
                    id = R.drawable.arrow_forward
                ),
                contentDescription = "",
                tint = colorResource(id = R.color.black_80)
            )
        }
        /* Contact options row */
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.inset_xl)),
        ) {
            /* Phone */
            Image(
                modifier = Modifier.size(dimensionResource(id = R.dimen.inset_xxl)),
                painter = painterResource(
                    id = when {
                        // Only null counts as missing, so an empty home phone string still shows
                        // the active phone icon.
                        contact.getHomePhone() != null -> R.drawable.phone
                        else -> R.drawable.phone_disabled
                    }
                ),
                contentDescription = ""
            )
            /* Letter */
            Image(
                modifier = Modifier.size(dimensionResource(id = R.dimen.inset_xxl)),
                painter = painterResource(
                    id = when {
                        // The letter icon is active whenever an address is present, by the same
                        // null-only test.
                        contact.getAddress() != null -> R.drawable.letter
                        else -> R.drawable.letter_disabled
                    }
                ),
                contentDescription = ""
            )
            /* Bag */
            Image(
                modifier = Modifier.size(dimensionResource(id = R.dimen.inset_xxl)),
                painter = painterResource(
                    id = when {
                        // The work phone decides the bag icon, again by a null check only.
                        contact.getWorkPhone() != null -> R.drawable.bag
                        else -> R.drawable.bag_disabled
                    }
                ),
                contentDescription = ""
            )
        }
    }
}

/**
 * Draws a titled block of contacts on white, with a lighter divider between items. The block
 * builds each item's accessibility text before passing it to ContactListItem.
 */
@Composable
fun ContactsListSection(
    title: String,
    isPickRecipientsFlow: Boolean,
    contacts: List<Contact>,
    onClick: (ContactsClickEvent) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(horizontal = dimensionResource(id = R.dimen.inset_l)),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        /* Title */
        Text(
            modifier = Modifier
                .padding(vertical = dimensionResource(id = R.dimen.inset_n)),
            text = title,
            fontSize = TypographySizes.title4
        )

        /* Title separator */
        Divider()

        /* Contact options */
        contacts.forEachIndexed { index, contact ->
            var accessibilityText = stringResource(
                id = R.string.contact_full_name,
                contact.getFirstName() ?: "",
                contact.getLastName() ?: ""
            )

            /* Use accessibility text that explains there are available contact methods */
            if (isPickRecipientsFlow) {
                // Each of the three labels is null when its field is null. The format call then
                // gets an empty string in that slot, keeping the same three arguments.
                val phoneText = when {
                    contact.getHomePhone() != null -> stringResource(
                        id = R.string.phone_number
                    )
                    else -> null
                }
                val letterText = when {
                    contact.getAddress() != null -> stringResource(
                        id = R.string.address
                    )
                    else -> null
                }
                val bagText = when {
                    contact.getWorkPhone() != null -> stringResource(
                        id = R.string.zendevan_contact
                    )
                    else -> null
                }
                // The same format resource is used twice. Here it joins the three method labels.
                // Below, it joins the name, this options text and the "contact" label. For a
                // contact with a home phone and an address but no work phone, bagText is null and
                // its slot is empty.
                val optionsText = stringResource(
                    id = R.string.icon_divider_content_description,
                    phoneText ?: "",
                    letterText ?: "",
                    bagText ?: ""
                )
                // The first argument is the name text built above, so the spoken text starts with
                // the full name.
                accessibilityText = stringResource(
                    id = R.string.icon_divider_content_description,
                    accessibilityText,
                    optionsText,
                    stringResource(id = R.string.contact)
                )
            }
            // Outside the pick-recipients flow, the item is described by the full name alone.
            ContactListItem(contact, accessibilityText, onClick)
            /* Add a separator if needed */
            if (index != contacts.lastIndex) {
                // A divider follows every item except the last. With no contacts, lastIndex is -1
                // and the loop never runs, so the block shows only its title and the title
                // divider.
                Divider(color = DividerDefaults.color.copy(alpha = 0.3f))
            }
        }
    }
}

/**
 * Screen entry point. It reads contacts from the view model and routes every click back to it.
 */
@Composable
fun ContactsView(
    personalContactAddress: String,
    isPickRecipientsFlow: Boolean,
    viewModel: ContactsViewModel
) {
    // collectAsState recomposes this screen whenever the flow emits, and .value is the current
    // list.
    val contacts = viewModel.getContactsStateFlow().collectAsState().value

    // Zero content window insets mean the Scaffold reserves no room for system bars. innerPadding
    // then accounts only for the bottom bar.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        bottomBar = {
            if (isPickRecipientsFlow) {
                // The bottom button appears only in the pick-recipients flow. Despite its title,
                // it sends RequestContactsPermissionClick.
                PrimaryButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(all = dimensionResource(id = R.dimen.inset_xxxl))
                        .heightIn(min = dimensionResource(id = R.dimen.button_height)),
                    title = stringResource(id = R.string.new_contact_create_new_item),
                    onClick = { viewModel.onContactsClick(ContactsClickEvent.RequestContactsPermissionClick) }
                )
            }
        },
        content = { innerPadding ->
            /* Content coloring */
            Surface(
                modifier = Modifier
                    .padding(innerPadding)
                    .fillMaxSize(),
                color = colorResource(id = R.color.app_background)
            ) {
                // The column uses verticalScroll rather than a lazy list, so every contact row is
                // composed at once.
                Column(
                    modifier = Modifier
                        .verticalScroll(rememberScrollState())
                        .fillMaxWidth(),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.inset_l))
                ) {
                    when {
                        // The two filters are complementary, so each contact appears in exactly
                        // one section. A contact with a null address never equals the non-null
                        // personal address, so it goes to Others. Both sections render even when
                        // one filter yields nothing. If no address matches, Personal shows just
                        // its title and divider.
                        contacts.isNotEmpty() -> {
                            /* Personal */
                            ContactsListSection(
                                title = stringResource(id = R.string.personal).uppercase(),
                                isPickRecipientsFlow = isPickRecipientsFlow,
                                contacts = contacts.filter { it.getAddress() == personalContactAddress },
                                onClick = { viewModel.onContactsClick(it) }
                            )

                            /* Others */
                            ContactsListSection(
                                title = stringResource(id = R.string.other).uppercase(),
                                isPickRecipientsFlow = isPickRecipientsFlow,
                                contacts = contacts.filter { it.getAddress() != personalContactAddress },
                                onClick = { viewModel.onContactsClick(it) }
                            )
                        }
                        else -> {
                            // Shown only when the collected list is empty. The section titles are
                            // not drawn in this case.
                            Text(
                                modifier = Modifier
                                    .padding(start = dimensionResource(id = R.dimen.inset_xxxxl)),
                                text = stringResource(
                                    id = R.string.contacts_summary_empty_page
                                ),
                                color = Color.Black,
                                fontSize = TypographySizes.subtitle2
                            )
                        }
                    }
                }
            }
        },
        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    )
}
