/*
 * Supplies a ViewModelProvider.Factory whose create call returns a new ContactDetailsViewModel
 * each time, whatever modelClass it is given.
 */
package com.zendevan.components.messaging.contacts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ContactDetailsViewModelFactoryProvider {

    private class ContactDetailsViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ContactDetailsViewModel() as T
        }
    }

    /**
     * A new factory is made on every call; the provider keeps no state of its own.
     */
    fun getViewModelFactory(): ViewModelProvider.Factory = ContactDetailsViewModelFactory()
}
