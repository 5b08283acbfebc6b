/*
 * Supplies a ViewModelProvider.Factory for ManageInreachViewModel, and keeps the factory class
 * itself private.
 */
package com.zendevan.components.myinreach.manageinreach

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ManageInreachViewModelFactoryProvider {
    fun getManageInreachViewModelFactory(): ViewModelProvider.Factory = ManageInreachViewModelFactory()

    private class ManageInreachViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(
            modelClass: Class<T>,
        ): T {
            // Returns a new ManageInreachViewModel whatever modelClass is requested.
            return ManageInreachViewModel() as T
        }
    }
}
