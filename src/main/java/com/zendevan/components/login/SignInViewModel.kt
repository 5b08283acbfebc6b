/*
 * Runs the sign-in screen by exposing three flows that the UI observes: click events, the screen's
 * UI state and the outcome of a login attempt. Login can start in two ways. The web client can
 * deliver a service ticket through the callback, or the user can continue with the account already
 * stored on the device. Both paths exchange their input for credentials through
 * garminTokenExchangerClient and pass those credentials to logInManager.login. The resulting
 * LoginProcessStatus is then mapped onto a LoginComplete value. A successful login also logs an
 * analytics event and asks subscriptionsManager to fetch plan info.
 */
package com.zendevan.components.login

import analytics.EventAnalytics
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendevan.components.analytics.EarthmateAnalytics
import com.zendevan.components.login.util.AuthenticateWithOtherAppsTokenInput
import com.zendevan.components.login.util.AuthenticateWithOtherAppsTokenResult
import com.zendevan.components.login.util.AuthenticateWithServiceTicketInput
import com.zendevan.components.login.util.AuthenticateWithServiceTicketResult
import com.zendevan.components.login.util.DeploymentEnvironment
import com.zendevan.components.login.util.Event
import com.zendevan.components.login.util.ServiceTicketUrlPair
import com.zendevan.components.pairing.conflict.ConflictStateHolder
import com.zendevan.components.web.uac.SubscriptionsManager
import com.zendevan.earthmate.WebServiceHolder
import com.zendevan.earthmate.sync.SharedPreferencesDeploymentEnvironmentStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import timber.log.Timber

internal class SignInViewModel constructor(
	private val helper: GarminAuthSsoWidgetHelper,
	private val garminTokenExchangerClient: GarminTokenExchangerClient,
	private val logInManager: LogInManager,
	private val sharedPreferences: SharedPreferencesDeploymentEnvironmentStore,
	private val ssoSystemAccountManager: SsoSystemAccountManager,
	private val deploymentEnvironmentManager: WebServiceHolder,
	private val subscriptionsManager: SubscriptionsManager,
	private val eventAnalytics: EventAnalytics,
) : ViewModel(), GarminAuthWebViewClient.Callback {

	/**
	 * Holds null until the first call to handleClickEvent, and after that holds the latest click
	 * wrapped in an Event.
	 */
	private val loginClickEventMutableFlow = MutableStateFlow<Event<LoginClicks>?>(null)
	val loginClickEventFlow = loginClickEventMutableFlow.asStateFlow()

	/**
	 * Starts at SIGN_IN_OPTIONS, but the init block can switch it to CONTINUE_AS before any
	 * collector sees the first value.
	 */
	private val loginUiMutableStateFlow = MutableStateFlow(LoginUiState.SIGN_IN_OPTIONS)
	val loginUiStateFlow = loginUiMutableStateFlow

	/**
	 * Holds null until a login attempt publishes its outcome; both login paths write their mapped
	 * result here.
	 */
	private val loginStatusMutableFlow = MutableStateFlow<LoginComplete?>(null)
	val loginStatusFlow = loginStatusMutableFlow.asStateFlow()

	/**
	 * Runs during construction, so the first UI state already reflects whether a stored account
	 * exists.
	 */
	init {
		checkIfAccountExists()
	}

	/**
	 * This check can only move the state to CONTINUE_AS; when no account is stored, the default
	 * state stays in place.
	 */
	private fun checkIfAccountExists() {
		if (ssoSystemAccountManager.getAccount() != null) {
			loginUiMutableStateFlow.value = LoginUiState.CONTINUE_AS
		}
	}

	/**
	 * Read fresh from the account manager on each access, and null when no account is stored.
	 */
	val accountName: String?
		get() = ssoSystemAccountManager.getAccount()?.customerName

	fun getDeploymentEnvironment(): DeploymentEnvironment = sharedPreferences.deploymentEnvironment

	fun getSsoWidgetUrl(createAccount: Boolean): HttpUrl {
		return helper.ssoSignInWidgetUrl(createAccount)
	}

	fun getUserProfileImage(): HttpUrl? {
		return ssoSystemAccountManager.getAccount()?.customerImageURL
	}

	fun userHasAssignedDevice(): Boolean {
		return logInManager.getAssignedDeviceImei() != null
	}

	fun handleClickEvent(click: LoginClicks) {
		loginClickEventMutableFlow.value = Event(click)
	}

	/**
	 * Only the WithErrors variant changes the state, to ERROR; every other page result is logged
	 * and nothing more.
	 */
	override fun onPageFinished(value: GarminAuthWebViewClient.PageFinished) {
		Timber.d("Page finished with value: $value")
		if (value is GarminAuthWebViewClient.PageFinished.WithErrors) {
			updateUiState(LoginUiState.ERROR)
		}
	}

	override fun onServiceTicketReceived(serviceTicketUrlPair: ServiceTicketUrlPair) {
		// Runs on the IO dispatcher so the network exchange stays off the main thread, and the
		// state flows are written from that dispatcher.
		viewModelScope.launch(Dispatchers.IO) {
			val result = garminTokenExchangerClient.authenticateWithServiceTicket(
				AuthenticateWithServiceTicketInput(
					serviceTicketUrlPair.ticket,
					serviceTicketUrlPair.url
				)
			)
			when (result) {
				is AuthenticateWithServiceTicketResult.Success -> {
					// LOADING is set only after the ticket exchange succeeds, just before
					// logInManager.login runs.
					updateUiState(LoginUiState.LOADING)
					Timber.d("Login succeeded")
					// Each LoginProcessStatus maps to the LoginComplete of the same name;
					// TransferService carries the target IMEI and the source devices, and any
					// status not listed here becomes Failure.
					val loginProcess = logInManager.login(result.credentials)
					if (loginProcess == LoginProcessStatus.AvailabilityCallConflict) {
						loginStatusMutableFlow.value = LoginComplete.AvailabilityCallConflict
					} else if (loginProcess == LoginProcessStatus.CanRmaSwapCallConflict) {
						loginStatusMutableFlow.value = LoginComplete.CanRmaSwapCallConflict
					} else if (loginProcess == LoginProcessStatus.FailedDeviceAvailability) {
						loginStatusMutableFlow.value = LoginComplete.FailedDeviceAvailability
					} else if (loginProcess == LoginProcessStatus.FailedCanRmaSwap) {
						loginStatusMutableFlow.value = LoginComplete.FailedCanRmaSwap
					} else if (loginProcess is LoginProcessStatus.FailedProUserDeviceMissmatch) {
						loginStatusMutableFlow.value = LoginComplete.FailedProUserDeviceMissmatch
					} else if (loginProcess is LoginProcessStatus.TransferService) {
						loginStatusMutableFlow.value =
							LoginComplete.TransferService(
								loginProcess.targetDeviceImei,
								loginProcess.transferSourceDevices
							)
					} else if (loginProcess == LoginProcessStatus.Success) {
						// The success status is published first, and then the analytics event is
						// logged and the plan info fetch is started.
						loginStatusMutableFlow.value = LoginComplete.Success
						eventAnalytics.logEvent(EarthmateAnalytics.Event.SubscriptionInfoTriggerFromLogin)
						subscriptionsManager.fetchPlanInfoAndSaveInDatabase()
					} else {
						loginStatusMutableFlow.value = LoginComplete.Failure
					}
				}

				else -> {
					// Any exchange result other than Success becomes Failure, and the UI state is
					// left as it was.
					loginStatusMutableFlow.value = LoginComplete.Failure
				}
			}
		}.apply {
			// The cause is null on normal completion, so only a cancellation or a thrown exception
			// gets logged.
			invokeOnCompletion {
				it?.let {
					Timber.d("Login failed with exception: $it")
				}
			}
		}
	}

	fun signInContinueAs() {
		// When no account is stored, the method returns without emitting any status.
		if (ssoSystemAccountManager.getAccount() == null) return
		viewModelScope.launch(Dispatchers.IO) {
			// Builds the token input from the account already stored on the device
			val result = garminTokenExchangerClient.authenticateWithMobileAuthGarminAccount(
				AuthenticateWithOtherAppsTokenInput(ssoSystemAccountManager.getAccount()!!)
			)
			when (result) {
				AuthenticateWithOtherAppsTokenResult.Error -> {
					Timber.d("An error occured while authenticating with other app's token")
					loginStatusMutableFlow.value = LoginComplete.Failure
				}

				// Both results end the coroutine without publishing anything, so loginStatusFlow
				// keeps its previous value.
				AuthenticateWithOtherAppsTokenResult.RequireSignIn,
				is AuthenticateWithOtherAppsTokenResult.RequireMfa -> {
					return@launch
				}

				is AuthenticateWithOtherAppsTokenResult.Success -> {
					withContext(Dispatchers.IO) {
						Timber.d("Authentication with other app's token succeeded ")

						// Follows the same mapping as the ticket path, with two differences: no
						// LOADING state is set here, and Success also clears the global conflict.
						val loginProcess = logInManager.login(result.credentials)
						if (loginProcess == LoginProcessStatus.AvailabilityCallConflict) {
							loginStatusMutableFlow.value = LoginComplete.AvailabilityCallConflict
						} else if (loginProcess == LoginProcessStatus.CanRmaSwapCallConflict) {
							loginStatusMutableFlow.value = LoginComplete.CanRmaSwapCallConflict
						} else if (loginProcess == LoginProcessStatus.FailedDeviceAvailability) {
							loginStatusMutableFlow.value = LoginComplete.FailedDeviceAvailability
						} else if (loginProcess == LoginProcessStatus.FailedCanRmaSwap) {
							loginStatusMutableFlow.value = LoginComplete.FailedCanRmaSwap
						} else if (loginProcess is LoginProcessStatus.FailedProUserDeviceMissmatch) {
							loginStatusMutableFlow.value = LoginComplete.FailedProUserDeviceMissmatch
						} else if (loginProcess is LoginProcessStatus.TransferService) {
							loginStatusMutableFlow.value =
								LoginComplete.TransferService(
									loginProcess.targetDeviceImei,
									loginProcess.transferSourceDevices
								)
						} else if (loginProcess == LoginProcessStatus.Success) {
							// The global conflict is cleared only on this continue-as path, before
							// success is published.
							ConflictStateHolder.setGlobalConflict(null)
							loginStatusMutableFlow.value = LoginComplete.Success
							eventAnalytics.logEvent(EarthmateAnalytics.Event.SubscriptionInfoTriggerFromLogin)
							subscriptionsManager.fetchPlanInfoAndSaveInDatabase()
						} else {
							loginStatusMutableFlow.value = LoginComplete.Failure
						}
					}
				}
			}
		}
	}

	/**
	 * The value is stored in the same store that getDeploymentEnvironment reads, so later reads
	 * return it.
	 */
	fun updateDeploymentEnvironment(environment: DeploymentEnvironment) {
		sharedPreferences.setDeploymentEnvironment(environment)
	}

	/**
	 * Public so the UI can set states directly; the view model itself uses it for ERROR and
	 * LOADING.
	 */
	fun updateUiState(state: LoginUiState) {
		loginUiMutableStateFlow.value = state
	}
}
