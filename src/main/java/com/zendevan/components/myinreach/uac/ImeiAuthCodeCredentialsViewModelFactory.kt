/*
 * Supplies a ViewModelProvider.Factory that builds ImeiAuthCodeCredentialsViewModel from the four
 * dependencies held here.
 */
package com.zendevan.components.myinreach.uac

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zendevan.components.login.LogInManager
import com.zendevan.components.presets.GarminMessengerClient
import com.zendevan.components.web.uac.SubscriptionsClient
import com.zendevan.earthmate.WebServiceHolder

class ImeiAuthCodeCredentialsViewModelFactory(
	private val deploymentEnvironmentManager: WebServiceHolder,
	private val loginManager: LogInManager,
	private val subscriptionsClient: SubscriptionsClient,
	private val garminMessengerClient: GarminMessengerClient
) {

	val viewModelFactory: ViewModelProvider.Factory
		get() = object : ViewModelProvider.Factory {
			// Each read of viewModelFactory creates a new factory. It ignores modelClass and
			// always builds this one view model, cast to the requested T.
			override fun <T : ViewModel> create(modelClass: Class<T>): T {
				@Suppress("UNCHECKED_CAST")
				return ImeiAuthCodeCredentialsViewModel(deploymentEnvironmentManager, loginManager, subscriptionsClient, garminMessengerClient) as T
			}
		}
}
