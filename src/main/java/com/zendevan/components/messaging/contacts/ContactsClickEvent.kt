package com.zendevan.components.messaging.contacts

import com.zendevan.datacore.messaging.Contact

/**
 * Clicks on the contacts list: a contact row, or the button that asks for the contacts permission
 * in the pick-recipients flow.
 */
sealed class ContactsClickEvent {
    data class ContactClick(val contact: Contact) : ContactsClickEvent()
    object RequestContactsPermissionClick : ContactsClickEvent()
}
