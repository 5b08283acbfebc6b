package com.zendevan.components.messaging.contacts

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ContactsViewModelFactory(private val appContext: Context) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Every request yields ContactsViewModel, so use this factory only for that class.
        @Suppress("UNCHECKED_CAST")
        return ContactsViewModel(appContext.applicationContext) as T
    }
}
