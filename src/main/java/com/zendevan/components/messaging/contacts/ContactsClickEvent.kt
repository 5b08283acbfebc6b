package com.zendevan.components.messaging.contacts

import com.zendevan.datacore.messaging.Contact

/**
 * Taps on the contacts list: a contact row, or the bottom button of the pick-recipients flow.
 */
sealed class ContactsClickEvent {
    data class ContactClick(val contact: Contact) : ContactsClickEvent()
    object RequestContactsPermissionClick : ContactsClickEvent()
}
