/*
 * Holds the dependencies of the sign-in view model and turns them into a ViewModelProvider.Factory
 * that builds a SignInViewModel from them, passing every held value through by name.
 */
package com.zendevan.components.login

import analytics.EventAnalytics
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zendevan.components.web.uac.SubscriptionsManager
import com.zendevan.earthmate.WebServiceHolder
import com.zendevan.earthmate.sync.SharedPreferencesDeploymentEnvironmentStore

internal class SignInViewModelFactory(
	private val helper: GarminAuthSsoWidgetHelper,
	private val garminTokenExchangerClient: GarminTokenExchangerClient,
	private val logInManager: LogInManager,
	private val sharedPreferences: SharedPreferencesDeploymentEnvironmentStore,
	private val ssoSystemAccountManager: SsoSystemAccountManager,
	private val deploymentEnvironmentManager: WebServiceHolder,
	private val subscriptionsManager: SubscriptionsManager,
	private val eventAnalytics: EventAnalytics,
) {
	/**
	 * Each call to create returns a new anonymous factory, and that factory builds a new
	 * SignInViewModel on each request.
	 */
	fun create(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {

		// modelClass is never checked, and the result is always a SignInViewModel; the cast to T
		// is unchecked, which is why this warning is suppressed.
		@Suppress("UNCHECKED_CAST")
		override fun <T : ViewModel> create(modelClass: Class<T>): T {
			return SignInViewModel(
				helper = helper,
				garminTokenExchangerClient = garminTokenExchangerClient,
				logInManager = logInManager,
				sharedPreferences = sharedPreferences,
				ssoSystemAccountManager = ssoSystemAccountManager,
				deploymentEnvironmentManager = deploymentEnvironmentManager,
				subscriptionsManager = subscriptionsManager,
				eventAnalytics = eventAnalytics,
			) as T
		}
	}
}
