/*
 * Supplies a ViewModelProvider.Factory that builds CloudStorageViewModel instances.
 */
package com.zendevan.earthmate.sync.cloudstorage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CloudStorageViewModelFactoryProvider {
    fun createFactory(): ViewModelProvider.Factory =
        CloudStorageViewModelFactory()

    class CloudStorageViewModelFactory : ViewModelProvider.Factory {
        // Ignores modelClass and casts a new CloudStorageViewModel to the requested type.
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            CloudStorageViewModel() as T
    }
}
