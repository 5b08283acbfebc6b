/*
 * Makes ViewModelProvider factories that build a ContactsViewModel for one account value, passing
 * it the application context of the injected context.
 */
package com.zendevan.components.messaging.contacts

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ContactsViewModelFactory(private val context: Context) {
    /**
     * Each call builds a factory for the contacts of the given account.
     */
    fun createViewModelFactory(accountImei: Long): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Builds a ContactsViewModel whatever modelClass is requested, hence the unchecked
                // cast to T.
                return ContactsViewModel(context.applicationContext, accountImei) as T
            }
        }
    }
}
