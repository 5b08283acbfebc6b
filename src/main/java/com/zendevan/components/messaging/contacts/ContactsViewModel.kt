package com.zendevan.components.messaging.contacts

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevan.components.login.util.Event
import com.zendevan.datacore.messaging.Contact
import com.zendevan.datacore.messaging.MessagesDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the contacts synced for the account's device and the latest tap on the list.
 */
class ContactsViewModel(private val appContext: Context) : ViewModel() {

    private val contactsMutableStateFlow = MutableStateFlow<List<Contact>>(emptyList())

    private val contactsClickEventMutableFlow = MutableStateFlow<Event<ContactsClickEvent>?>(null)
    val contactsClickEventFlow = contactsClickEventMutableFlow.asStateFlow()

    fun getContactsStateFlow(): StateFlow<List<Contact>> = contactsMutableStateFlow.asStateFlow()

    fun onContactsClick(click: ContactsClickEvent) {
        contactsClickEventMutableFlow.value = Event(click)
    }

    /**
     * Reads the synced_contacts rows of the given device IMEI; no IMEI means no contacts.
     */
    fun loadContacts(accountImei: Long?) {
        viewModelScope.launch {
            contactsMutableStateFlow.value = if (accountImei == null) emptyList() else withContext(Dispatchers.IO) {
                val messagesDb = MessagesDatabase.openInstance(appContext)
                try {
                    messagesDb.getSyncedContacts(accountImei)
                } finally {
                    messagesDb.release()
                }
            }
        }
    }
}
