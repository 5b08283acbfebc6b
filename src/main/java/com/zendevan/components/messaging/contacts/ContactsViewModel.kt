package com.zendevan.components.messaging.contacts

import android.content.Context
import androidx.lifecycle.ViewModel
import com.zendevan.components.login.util.Event
import com.zendevan.datacore.messaging.Contact
import com.zendevan.datacore.messaging.MessagesDatabase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds the contacts synced for one account (read from messages.db) and the latest click on the
 * list.
 */
class ContactsViewModel(
    private val appContext: Context,
    private val accountImei: Long
) : ViewModel() {
    private val contactsMutableStateFlow = MutableStateFlow<List<Contact>>(emptyList())

    private val contactsClickEventMutableFlow = MutableStateFlow<Event<ContactsClickEvent>?>(null)
    val contactsClickEventFlow: StateFlow<Event<ContactsClickEvent>?> = contactsClickEventMutableFlow.asStateFlow()

    init {
        loadContacts()
    }

    fun getContactsStateFlow(): StateFlow<List<Contact>> = contactsMutableStateFlow.asStateFlow()

    /**
     * Reads the synced contacts again, for example after a sync finished.
     */
    fun loadContacts() {
        val db = MessagesDatabase.openInstance(appContext)
        try {
            contactsMutableStateFlow.value = db.getSyncedContacts(accountImei)
        } finally {
            db.release()
        }
    }

    fun onContactsClick(click: ContactsClickEvent) {
        contactsClickEventMutableFlow.value = Event(click)
    }
}
