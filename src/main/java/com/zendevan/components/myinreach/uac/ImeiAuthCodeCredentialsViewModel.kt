/*
 * Holds the IMEI and auth code typed into a form, enables a next button once both reach exact
 * lengths, and runs two background requests for the signed-in account. The text setters feed
 * updateNextButtonState, which pairs the new text with the other field's stored value;
 * validateDevice later reads both stored values. canRmaSwap and validateDevice each load stored
 * credentials, build an authorization string from them, call a client on the IO dispatcher and
 * post the outcome to LiveData. A missing or failed response is posted as a fallback value rather
 * than skipped, but missing credentials end either call without posting anything.
 */
package com.zendevan.components.myinreach.uac

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zendevan.components.login.LogInManager
import com.zendevan.components.login.util.AccessToken
import com.zendevan.components.login.util.GarminCredentials
import com.zendevan.components.login.util.getAccessTokenAuthorization
import com.zendevan.components.login.util.getAccessTokenFromCredentials
import com.zendevan.components.presets.GarminMessengerClient
import com.zendevan.components.web.messenger.models.RmaSwapOptions
import com.zendevan.components.web.uac.SubscriptionsClient
import com.zendevan.components.web.uac.models.ValidateErrorModel
import com.zendevan.components.web.uac.models.ValidateModel
import com.zendevan.earthmate.WebServiceHolder

import app.rma.device.SwapOptionWithDeviceInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

//Uses UAC models to validate an imei and auth code
class ImeiAuthCodeCredentialsViewModel(
	private val deploymentEnvironmentManager: WebServiceHolder,
	private val loginManager: LogInManager,
	private val subscriptionsClient: SubscriptionsClient,
	private val garminMessengerClient: GarminMessengerClient
) : ViewModel() {

	private val imeiMutableLiveData = MutableLiveData<String?>(null)
	val imeiLiveData: LiveData<String?> get() = imeiMutableLiveData

	private val authCodeMutableLiveData = MutableLiveData<String?>(null)
	val authCodeLiveData: LiveData<String?> get() = authCodeMutableLiveData

	private val validationResultLiveData = MutableLiveData<ValidateModel?>(null)
	val validationResult: LiveData<ValidateModel?> get() = validationResultLiveData

	private val rmaSwapOptionsResultLiveData = MutableLiveData<List<SwapOptionWithDeviceInfo>?>(null)
	val rmaSwapOptionsLiveData: LiveData<List<SwapOptionWithDeviceInfo>?> get() = rmaSwapOptionsResultLiveData

	private val isNextButtonEnabledLiveData = MutableLiveData<Boolean?>(null)
	val nextButtonEnabledLiveData: LiveData<Boolean?> get() = isNextButtonEnabledLiveData


	suspend fun loadGarminCredentials(): GarminCredentials? {
		return loginManager.garminCredentials
	}

	/**
	 * Passes the client's result through unchanged; validateDevice treats a null return as having
	 * no connection.
	 */
	suspend fun requestValidation( accessToken: String, imei: String, authCode: String): ValidateModel? {
		return subscriptionsClient.validate(accessToken, imei, authCode)
	}

	/**
	 * The button state is checked first, using the new IMEI with the stored auth code, because the
	 * posted value below only lands later on the main thread.
	 */
	fun setImei(newImei: String) {
		updateNextButtonState(newImei, null)
		// Empty text is stored as null, applied at once with setValue, which must run on the main
		// thread. A non-empty value equal to the stored one is not posted again, so observers see
		// no repeat.
		if (newImei.isEmpty()) {
			imeiMutableLiveData.setValue(null)
		}
		else if (newImei != imeiMutableLiveData.value) {
			imeiMutableLiveData.postValue(newImei)
		}
	}

	fun setAuthCode(newAuthCode: String) {
		updateNextButtonState(null, newAuthCode)
		if (newAuthCode.isEmpty()) {
			authCodeMutableLiveData.setValue(null)
		}
		else if (newAuthCode != authCodeMutableLiveData.value) {
			authCodeMutableLiveData.postValue(newAuthCode)
		}
	}

	/**
	 * Either argument may be null, and it then falls back to the stored value, or to "" when
	 * nothing is stored. For example, a 15-character IMEI with a stored 5-character code posts
	 * true, while 14 or 16 characters post false, because the lengths must match exactly.
	 */
	fun updateNextButtonState(imeiTyping: String?, authCodeTyping: String?) {

		val imeiString = (imeiTyping?: imeiMutableLiveData.value)?:""

		val authCodeString = (authCodeTyping ?: authCodeMutableLiveData.value) ?: ""

		val imeiLength = imeiString.length
		val authCodeLength = authCodeString.length

		if (imeiLength == IMEI_CHAR_LIMIT && authCodeLength == AUTH_CODE_CHAR_LIMIT) {
			isNextButtonEnabledLiveData.postValue(true)
		}
		else {
			isNextButtonEnabledLiveData.postValue(false)
		}
	}

	/**
	 * Posts a one-item list holding SwapOptionWithDeviceInfo.empty when the response is null, is
	 * the no-internet model or has no source devices. Otherwise it makes a second call for display
	 * information on those sources and posts what toUacDevices builds from both.
	 */
	fun canRmaSwap(imei: Long) {
		viewModelScope.launch(Dispatchers.IO) {
			val garminCredentials = loadGarminCredentials() ?: return@launch
			val rmaSwapOptionWithDeviceInfos =
				garminMessengerClient.rmaSwapOptions(AccessToken(getAccessTokenAuthorization(getAccessTokenFromCredentials(garminCredentials).value)), imei)

			if (rmaSwapOptionWithDeviceInfos == null) {
				rmaSwapOptionsResultLiveData.postValue(listOf(SwapOptionWithDeviceInfo.empty))
			}
			else if (rmaSwapOptionWithDeviceInfos == RmaSwapOptions.NoInternetModel || rmaSwapOptionWithDeviceInfos.sourceDevices.isEmpty()) {
				rmaSwapOptionsResultLiveData.postValue(listOf(SwapOptionWithDeviceInfo.empty))
			}
			else {
				val rmaSources = rmaSwapOptionWithDeviceInfos.sourceDevices
				val deviceDisplayInformation = garminMessengerClient.deviceDisplayInformation(AccessToken(getAccessTokenAuthorization(getAccessTokenFromCredentials(garminCredentials).value)), toDeviceIdentifiers(rmaSources))
				rmaSwapOptionsResultLiveData.postValue(toUacDevices(rmaSources, deviceDisplayInformation))
			}
		}
	}

	fun validateDevice() {
		viewModelScope.launch(Dispatchers.IO) {
			val garminCredentials = loadGarminCredentials() ?: return@launch
			val accessToken = getAccessTokenAuthorization(getAccessTokenFromCredentials(garminCredentials).value)
			// Reads the stored values at the time the coroutine runs, so the request uses the last
			// value that actually landed in each LiveData.
			val imei = imeiMutableLiveData.value.toString()
			val authCode = authCodeMutableLiveData.value.toString()

			val resultModel = requestValidation(accessToken, imei, authCode)

			if (resultModel != null) {
				validationResultLiveData.postValue(resultModel)
			}
			else {
				// A null response becomes a failed ValidateModel with a single VALDEV_NOINTERNET
				// error, so observers receive a model in every case where credentials exist.
				val validateErrorModel = ValidateErrorModel(ValidationErrorMapper.ValidationStatus.VALDEV_NOINTERNET.toString(), null)
				val errorModel = ValidateModel(false, listOf(validateErrorModel))

				validationResultLiveData.postValue(errorModel)
			}
		}
	}

	companion object {
		/**
		 * Exact required lengths for the two fields, not maximums.
		 */
		private const val IMEI_CHAR_LIMIT = 15
		private const val AUTH_CODE_CHAR_LIMIT = 5
	}
}
