/*
 * Supplies a ViewModelProvider.Factory that builds PlanDetailsViewModel from the two stored
 * managers; create returns that type whatever modelClass asks for, so it suits only requests for
 * that class.
 */
package com.zendevan.components.myinreach

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevan.components.login.LogInManager
import com.zendevan.components.web.uac.SubscriptionsManager

class PlanDetailsViewModelFactory(
    private val loginManager: LogInManager,
    private val subscriptionsManager: SubscriptionsManager
) {
    fun getViewModelFactory() = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return (PlanDetailsViewModel(loginManager, subscriptionsManager) as T)
        }
    }
}
