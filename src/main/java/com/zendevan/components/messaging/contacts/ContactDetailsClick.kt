/*
 * Lists the clicks the contact details screen can report; only Address carries data, the clicked
 * address string.
 */
package com.zendevan.components.messaging.contacts

sealed class ContactDetailsClick {
    object Back : ContactDetailsClick()
    object Delete : ContactDetailsClick()
    data class Address(val address: String) : ContactDetailsClick()
    object Edit : ContactDetailsClick()
    object EmergencyInfo : ContactDetailsClick()
}
