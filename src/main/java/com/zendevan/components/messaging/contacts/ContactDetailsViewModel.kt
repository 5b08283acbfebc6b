/*
 * Passes contact details clicks to observers: postClick wraps each click in an Event and publishes
 * it on a read-only StateFlow that starts as null.
 */
package com.zendevan.components.messaging.contacts

import androidx.lifecycle.ViewModel
import com.zendevan.components.login.util.Event
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class ContactDetailsViewModel : ViewModel() {

    /**
     * Null until the first click; a StateFlow keeps only the latest value, so a new collector
     * receives the most recent click right away.
     */
    private val contactDetailsClickEventMutableFlow = MutableStateFlow<Event<ContactDetailsClick>?>(null)
    val contactDetailsClickEventFlow = contactDetailsClickEventMutableFlow.asStateFlow()

    fun postClick(click: ContactDetailsClick) {
        contactDetailsClickEventMutableFlow.value = Event(click)
    }

}
